/*
 * Checks that a FileTransferHelper, serialized and read back, rebuilds the file's content in a new
 * directory under the same name, and that a name reaching out of that directory is refused.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class FileTransferHelperTest {

    @Test
    public void carriesFileContentThroughSerialization() throws Exception {
        File src = File.createTempFile("fth", ".bin");
        byte[] bytes = new byte[10000];
        // Casting i to byte cycles through all 256 values, so both offsets and sign handling show
        // up in the comparison.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        FileUtil.writeBytes(src, bytes);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(new FileTransferHelper(src));
        oos.close();
        FileTransferHelper copy = (FileTransferHelper) new ObjectInputStream(
            new ByteArrayInputStream(out.toByteArray())).readObject();

        File file = copy.getFile();
        assertEquals(src.getName(), file.getName());
        assertFalse(src.getParentFile().equals(file.getParentFile()));
        assertArrayEquals(bytes, FileUtil.readBytes(file));
        // Repeated calls must return the same file object rather than write a second copy.
        assertSame(file, copy.getFile());

        copy.dispose();
        // dispose is expected to remove the whole directory holding the copy, not just the file.
        assertFalse(file.getParentFile().exists());
        src.delete();
    }

    @Test(expected = IOException.class)
    public void refusesNameOutsideTheTempDir() throws Exception {
        FileTransferHelper helper = new FileTransferHelper();
        helper.setFile("..", new ByteArrayInputStream(new byte[] {1}));
        // The ".." name must make setFile or getFile throw IOException.
        helper.getFile();
    }
}
