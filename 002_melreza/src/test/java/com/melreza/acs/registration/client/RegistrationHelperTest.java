/*
 * Runs RegistrationHelper against a registered-servers file that each test writes under a
 * temporary folder and names by URL in a system property. The first test reads the primary server,
 * node, applications and node version, then the jar versions found in lib/java beside conf, and
 * finally rewrites the file in place through its lock. The second test walks the failure cases one
 * after another: no primary server, an empty file, malformed XML and a deleted file. The property
 * is cleared after every test so that no later test reads a stale file.
 */
package com.melreza.acs.registration.client;

import static org.junit.Assert.*;

import com.melreza.acs.registration.ASBApplication;
import com.melreza.acs.registration.ServerNotFoundException;
import com.melreza.acs.registration.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistrationHelperTest
{
  /**
   * The first server is not primary, so the lookup must go by the is-primary-server flag rather
   * than by position; %s and %d take the primary host and port, which RegistrationServletTest
   * fills with a running servlet's port.
   */
  static final String SERVERS = "<registered-servers>"
    + "<asb-server host-name=\"other\" port=\"9081\"/>"
    + "<asb-server host-name=\"%s\" port=\"%d\" is-primary-server=\"true\"/>"
    + "<asb-node name=\"node1\" version=\"8.7 build 42\" install-date=\"2026-01-31\">"
    + "<application name=\"MELREZA\"/><application name=\"DSQSSVR\"/></asb-node></registered-servers>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Writes conf/registered-servers.xml under root and names it in the system property. */
  static File useServersFile(File root, String contents) throws Exception
  {
    File file = new File(root, "conf/" + RegistrationHelper.RESOURCE_NAME);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), contents.getBytes("UTF-8"));
    // The property holds a file URL, not a plain path, so the helper must decode it back to a
    // file.
    System.setProperty(RegistrationHelper.PROPERTY_KEY, file.toURI().toURL().toString());
    return file;
  }

  @After
  public void clearProperty()
  {
    System.clearProperty(RegistrationHelper.PROPERTY_KEY);
  }

  @Test
  public void readsAndRewritesTheRegisteredServersFile() throws Exception
  {
    // The plus sign checks that the URL is decoded without turning "+" into a space, which would
    // point at a missing folder.
    File root = tmp.newFolder("servers+conf"); // a "+" in the path is a plus, not a space
    File file = useServersFile(root, String.format(SERVERS, "host1", 9080));
    // Only the jar in lib/java is reported; readme.txt is skipped, so exactly one version entry is
    // expected, read from the manifest's specification and implementation attributes.
    File lib = new File(root, "lib/java");
    lib.mkdirs();
    Manifest mf = new Manifest();
    mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    mf.getMainAttributes().put(Attributes.Name.SPECIFICATION_VERSION, "8.7");
    mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "build 42");
    new JarOutputStream(new FileOutputStream(new File(lib, "melreza-asb.jar")), mf).close();
    new File(lib, "readme.txt").createNewFile();

    RegisteredServer primary = RegistrationHelper.getPrimaryRegisteredServer();
    assertEquals("host1", primary.getHostName());
    assertEquals(9080L, primary.getPort());
    assertEquals("node1", RegistrationHelper.getNode().getName());
    ASBApplication[] apps = RegistrationHelper.getApplications();
    assertEquals(2, apps.length);
    assertEquals("DSQSSVR", RegistrationHelper.getApplication("DSQSSVR").getName());
    assertNull(RegistrationHelper.getApplication("OTHER"));

    VersionInfo node = RegistrationHelper.getASBNodeVersion();
    assertEquals("8.7", node.getSpecVersion());
    assertEquals("build 42", node.getImplVersion());
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-31"), node.getInstallDate());

    VersionInfo[] jars = RegistrationHelper.getASBNodeJarVersions();
    assertEquals(1, jars.length);
    assertEquals("melreza-asb.jar", jars[0].getName());
    assertEquals("8.7", jars[0].getSpecVersion());
    assertEquals("build 42", jars[0].getImplVersion());

    // The new content is shorter than the old file; the length check proves writeBytes truncates
    // the leftover tail, and reading node2 afterwards proves the helper re-reads the file instead
    // of keeping the old node.
    byte[] shorter = "<registered-servers><asb-node name=\"node2\"/></registered-servers>".getBytes("UTF-8");
    RandomAccessFile raf = RegistrationHelper.lockRegisteredServerFile();
    try
    {
      RegistrationHelper.writeBytes(raf, shorter);
    }
    finally
    {
      raf.close();
    }
    assertEquals(shorter.length, file.length());
    assertEquals("node2", RegistrationHelper.getNode().getName());
  }

  @Test
  public void reportsMissingMalformedAndPrimaryLessFiles() throws Exception
  {
    // A file with a node but no asb-server entry, and then an empty file, must both end in
    // ServerNotFoundException.
    File file = useServersFile(tmp.getRoot(), "<registered-servers><asb-node name=\"n\"/></registered-servers>");
    try
    {
      RegistrationHelper.getPrimaryRegisteredServer();
      fail();
    }
    catch (ServerNotFoundException expected)
    {
    }

    useServersFile(tmp.getRoot(), "");
    try
    {
      RegistrationHelper.getPrimaryRegisteredServer();
      fail();
    }
    catch (ServerNotFoundException expected)
    {
    }

    // Truncated XML surfaces as a RegistrationHelperException whose cause is the descriptor parse
    // error.
    useServersFile(tmp.getRoot(), "<registered-servers><asb-server");
    try
    {
      RegistrationHelper.getNode();
      fail();
    }
    catch (RegistrationHelperException expected)
    {
      assertTrue(expected.getCause() instanceof RegisteredServersDescriptorParseException);
    }

    // A deleted file fails with FileLockException naming its path; listing jar versions fails as
    // well, since lib/java is found from the same file location.
    file.delete();
    try
    {
      RegistrationHelper.getNode();
      fail();
    }
    catch (FileLockException expected)
    {
      assertTrue(expected.getMessage().contains(file.getPath()));
    }
    try
    {
      RegistrationHelper.getASBNodeJarVersions();
      fail();
    }
    catch (RegistrationHelperException expected)
    {
    }
  }
}
