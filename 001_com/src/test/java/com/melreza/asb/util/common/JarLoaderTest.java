/*
 * Builds a small jar in memory and reads it through JarLoader's three constructors: a byte array,
 * a file path and a JarInputStream. Each entry's content is its own name, so every assertion shows
 * which entry was read. The Class-Path manifest attribute is checked to split into its
 * space-separated parts.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

public class JarLoaderTest {

    /**
     * Classes and resources are interleaved after a directory entry, so the loader must skip
     * non-class entries and keep jar order.
     */
    private static final String[] ENTRIES = {"p/", "p/A.class", "res/r.txt", "p/B.class", "res/s.txt"};

    private static byte[] jar() throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "a.jar lib/b.jar");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JarOutputStream jos = new JarOutputStream(out, manifest);
        for (int i = 0; i < ENTRIES.length; i++) {
            jos.putNextEntry(new JarEntry(ENTRIES[i]));
            jos.write(ENTRIES[i].getBytes("UTF-8"));
            jos.closeEntry();
        }
        jos.close();
        return out.toByteArray();
    }

    @Test
    public void readsClassesResourcesAndManifest() throws Exception {
        byte[] jar = jar();

        JarLoader fromBytes = new JarLoader(jar);
        assertEquals(Arrays.asList("a.jar", "lib/b.jar"), Arrays.asList(fromBytes.getManifestClasspath()));
        JarLoader.ClassData data = fromBytes.getNextClassData();
        // Class names are derived from the entry path, so p/A.class becomes p.A.
        assertEquals("p.A", data.getClassName());
        assertEquals("p/A.class", new String(data.getClassBytes(), "UTF-8"));
        assertEquals("res/r.txt", new String(fromBytes.getResource("res/r.txt"), "UTF-8"));
        assertEquals("p/B.class", new String(fromBytes.getClassBytes("p.B"), "UTF-8"));
        // After p.B has been fetched by name, no further class data is expected from this loader.
        assertNull(fromBytes.getNextClassData());
        fromBytes.close();

        File file = File.createTempFile("jltest", ".jar");
        FileUtil.writeBytes(file, jar);
        JarLoader fromPath = new JarLoader(file.getPath());
        // Names not in the jar, such as "none", are left out of the map instead of mapping to
        // null.
        Map resources = fromPath.getResources(Arrays.asList("res/s.txt", "res/r.txt", "none"));
        assertEquals(2, resources.size());
        assertEquals("res/s.txt", new String((byte[]) resources.get("res/s.txt"), "UTF-8"));
        fromPath.close();
        file.delete();

        JarLoader fromStream = new JarLoader(new JarInputStream(new ByteArrayInputStream(jar)));
        assertEquals(Arrays.asList("a.jar", "lib/b.jar"), Arrays.asList(fromStream.getManifestClasspath()));
        // Only the two class entries are listed, in jar order, as dotted names.
        assertEquals(Arrays.asList("p.A", "p.B"), Arrays.asList(fromStream.getAllClasses()));
        fromStream.close();
    }
}
