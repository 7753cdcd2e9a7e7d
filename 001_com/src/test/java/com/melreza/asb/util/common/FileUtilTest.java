/*
 * Walks FileUtil's path string helpers and then its file operations inside one temporary directory
 * tree. The first test removes that tree at the end and the second removes it in finally.
 * createFile is checked with a file path and with paths ending in a slash, which create
 * directories.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Test;

public class FileUtilTest {

    @Test
    public void fileAndPathHelpers() throws Exception {
        assertEquals("a/b.xml", FileUtil.changeExtension("a/b.txt", ".xml"));
        // Only the text from the last dot counts, dot included; a name whose one dot is leading,
        // as in ".profile", has no extension.
        assertEquals(".gz", FileUtil.getFileExtension("a.tar.gz"));
        assertEquals("", FileUtil.getFileExtension(".profile"));
        // The directory part comes back without its trailing separator.
        assertEquals("dir", FileUtil.getPath("dir/f.txt"));
        assertEquals("f.txt", FileUtil.getFileName("dir/f.txt"));

        File root = FileUtil.createTmpDir("futest");
        assertTrue(root.isDirectory());

        // The missing parent directories a and a/b are created along with the file.
        File c = FileUtil.createFile("a/b/c.txt", root);
        assertTrue(c.isFile());
        assertEquals(new File(root, "a/b/c.txt"), c);
        byte[] bytes = {1, 2, 3, 4, 5};
        FileUtil.writeBytes(c, bytes);
        assertArrayEquals(bytes, FileUtil.readBytes(c));
        FileUtil.createFile("d.txt", root);

        ArrayList found = FileUtil.searchFile(root, "c.txt");
        assertEquals(1, found.size());
        assertEquals(c, found.get(0));
        ArrayList all = new ArrayList();
        FileUtil.addFilesInDirectory(all, root);
        // Only files count, c.txt and d.txt; the directories a and a/b are not listed.
        assertEquals(2, all.size());

        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, "x.jar");
        File mf = FileUtil.writeManifest(root, manifest);
        FileInputStream in = new FileInputStream(mf);
        assertEquals("x.jar", new Manifest(in).getMainAttributes().getValue(Attributes.Name.CLASS_PATH));
        in.close();

        // A trailing slash makes createFile build a directory, used here as the copy target.
        File copies = FileUtil.createFile("copies/", root);
        FileUtil.copyFilesToDir(new File[] {c}, copies);
        FileUtil.copyFile(c, new File(copies, "e.dat"));
        assertArrayEquals(bytes, FileUtil.readBytes(new File(copies, "c.txt")));
        assertArrayEquals(bytes, FileUtil.readBytes(new File(copies, "e.dat")));
        // Only c.txt matches, and e.dat in the same directory is left out; a missing directory
        // gives an empty array rather than null.
        File[] txt = FileUtil.listFilesOfExtension(copies, new String[] {".txt"});
        assertEquals(1, txt.length);
        assertEquals(0, FileUtil.listFilesOfExtension(new File(root, "missing"), new String[] {".txt"}).length);

        URL[] urls = FileUtil.convertToURL(txt);
        assertEquals(txt[0].toURI().toURL(), urls[0]);

        assertTrue(FileUtil.deleteDirStructure(root));
        assertFalse(root.exists());
    }

    @Test
    public void createFileWithoutFileNamePartCreatesAndReturnsTheDirectory() throws Exception {
        File root = FileUtil.createTmpDir("futest");
        try {
            File xy = FileUtil.createFile("x/y/", root);
            assertEquals(new File(root, "x/y"), xy);
            assertTrue(xy.isDirectory());
            File dir = FileUtil.createFile("dir/", root);
            assertEquals(new File(root, "dir"), dir);
            assertTrue(dir.isDirectory());
            // An empty path creates nothing new and returns the root itself.
            assertEquals(root, FileUtil.createFile("", root));
        } finally {
            FileUtil.deleteDirStructure(root);
        }
    }
}
