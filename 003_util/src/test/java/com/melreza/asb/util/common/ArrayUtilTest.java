/*
 * Checks ArrayUtil's conversions between maps, string arrays and delimited strings, its name=value
 * parsing, and the messages it raises for bad entries.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ArrayUtilTest {
    @Test
    public void mainRoundTripsItsMapWithTheDelimiterGiven() throws Exception {
        // System.out is swapped for a buffer to capture what main prints, and restored in finally
        // so a failure in main cannot leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            ArrayUtil.main(new String[] { ";" });
        } finally {
            System.setOut(out);
        }
        // Splitting on \r?\n accepts either line ending. The test expects two equal lines, and the
        // first must parse with ";" into three pairs, one being name=Dana.
        String[] lines = buffer.toString().split("\r?\n");
        assertEquals(2, lines.length);
        assertEquals(lines[0], lines[1]);
        assertEquals(3, ArrayUtil.parseNameValuePairs(lines[0], ";").size());
        assertEquals("Dana", ArrayUtil.parseNameValuePairs(lines[0], ";").get("name"));
    }

    @Test
    public void convertsArraysListsAndMaps() throws Exception {
        Map map = new LinkedHashMap();
        map.put("a", "1");
        // The null value shows an asymmetry: toString prints it as null, while
        // convertIntoStringArray gives "b=". Since back must equal map, convertIntoMap must turn
        // the empty value back into null.
        map.put("b", null);
        assertEquals("a=1, b=null", ArrayUtil.toString(map, ", "));
        assertArrayEquals(new String[] { "a=1", "b=" }, ArrayUtil.convertIntoStringArray(map));
        Map back = ArrayUtil.convertIntoMap(new String[] { "a=1", "b=" });
        assertEquals(map, back);
        // An empty piece between adjacent delimiters is dropped, and index 1 inserts x between a
        // and b.
        assertArrayEquals(new String[] { "x", "y" }, ArrayUtil.toArray("x,,y", ","));
        assertEquals("x;y", ArrayUtil.toString(new Object[] { "x", "y" }, ";"));
        assertEquals(java.util.Arrays.asList(new Object[] { "a", "x", "b" }), ArrayUtil.addToArray(new Object[] { "a", "b" }, "x", 1));
        assertArrayEquals(new String[] { "A", "B" },
            ArrayUtil.convertIntoStringArray(new Object[] { "a", "b" }, String.class, "toUpperCase"));
    }

    @Test
    public void refusesEntriesThatAreNotNameValue() {
        try {
            // A bad pair in a delimited string raises SOAException, while a bad array entry raises
            // IllegalArgumentException. A second "=" also counts as not name=value.
            ArrayUtil.parseNameValuePairs("a=1;b", ";");
            fail();
        } catch (SOAException e) {
            assertEquals("Cannot parse the name=value pairs in \"a=1;b\".", e.getMessage());
        }
        try {
            ArrayUtil.convertIntoMap(new String[] { "a=b=c" });
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Cannot convert \"a=b=c\" into a map entry: expected name=value.", e.getMessage());
        }
    }
}
