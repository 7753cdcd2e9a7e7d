/*
 * Runs TextFormat's example program with standard output captured and searches the printed text.
 * It also checks that a format read back from Java serialization still formats.
 */
package com.melreza.asb.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TextFormatTest {
    @Test
    public void mainPrintsEveryExampleWithoutAMismatch() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and restored in finally, so the text can be searched
        // and later tests print normally even if main throws.
        System.setOut(new PrintStream(buffer));
        try {
            TextFormat.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        // The closing line shows main ran to its end. "*** error ***" is the text this test treats
        // as a mismatch; if it appears, the whole output becomes the failure message.
        assertTrue(printed.contains("that's all folks!"));
        assertFalse(printed, printed.contains("*** error ***"));
    }

    @Test
    public void aSerializedFormatIsCompiledAgain() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new TextFormat("<{*0}{0}{.}>"));
        out.close();
        TextFormat copy = (TextFormat) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy formats its single argument, the array {"a","b"}, as "<ab>" with no further
        // call after reading, so the format read back is ready to use.
        assertEquals("<ab>", copy.format(new Object[] { new String[] { "a", "b" } }));
    }
}
