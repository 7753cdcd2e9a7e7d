/*
 * Checks how Configuration derives its home directory from where its own class file was loaded.
 * loadFrom copies the compiled class under a chosen directory and defines it through a fresh class
 * loader. That loader has the platform loader as parent and the code source of ClassUtil added, so
 * the copy is the one used and its location lies inside the temporary folder. The tests then call
 * main and getAsbHome reflectively, because the loaded class is not the Configuration the test was
 * compiled against.
 */
package com.melreza.asb.util.invocation;

import static org.junit.Assert.assertEquals;

import com.melreza.asb.util.common.ClassUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Copies Configuration into classes/ below dir and loads it from there, alone. */
  private Class loadFrom(File dir) throws Exception {
    // Resource path of the class file, for example
    // com/melreza/asb/util/invocation/Configuration.class.
    String entry = Configuration.class.getName().replace('.', '/') + ".class";
    File classes = new File(dir, "classes");
    File target = new File(classes, entry);
    target.getParentFile().mkdirs();
    try (InputStream in = Configuration.class.getClassLoader().getResourceAsStream(entry)) {
      Files.copy(in, target.toPath());
    }
    URL util = ClassUtil.class.getProtectionDomain().getCodeSource().getLocation();
    // With the application loader as parent, parent-first delegation would return the
    // Configuration from the test classpath, and its location would not be under dir.
    ClassLoader loader = new URLClassLoader(new URL[]{classes.toURI().toURL(), util}, ClassLoader.getPlatformClassLoader());
    return loader.loadClass(Configuration.class.getName());
  }

  @Test
  public void mainPrintsTheBuildDirectoryAsHome() throws Exception {
    // The class file lands under module/target/classes, so the expected home is the directory
    // named "target".
    File home = tmp.newFolder("module", "target");
    Class configuration = loadFrom(home);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream saved = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      // main is static, so the receiver is null. The cast to Object passes the empty array as the
      // single argument instead of spreading it as varargs.
      configuration.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
    } finally {
      System.setOut(saved);
    }
    // trim removes any trailing line separator from the printed line.
    assertEquals("ASBHome=" + home.getPath(), out.toString().trim());
  }

  @Test
  public void homeSearchesFourLevelsForItsNames() throws Exception {
    // "ASBNode" and "ASBServer" ignore case; the fourth directory checked is classes' third parent
    File server = tmp.newFolder("asbserver", "lib", "x");
    // Checked in turn: classes, x, lib, then asbserver, which matches "ASBServer" ignoring case
    // and is returned itself.
    assertEquals(server.getParentFile().getParent(),
        loadFrom(server).getMethod("getAsbHome").invoke(null));
    // "target" must match exactly; with no match the fifth directory is returned unchecked
    File none = tmp.newFolder("a", "b", "TARGET", "c", "d");
    // Checked in turn: classes, d, c and TARGET. None matches because "TARGET" differs in case
    // from "target", so b is returned.
    assertEquals(new File(tmp.getRoot(), "a/b").getPath(),
        loadFrom(none).getMethod("getAsbHome").invoke(null));
  }
}
