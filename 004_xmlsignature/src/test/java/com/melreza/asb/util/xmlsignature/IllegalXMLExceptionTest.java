/*
 * Checks that the message names the file and says "input" when the flag is true and "output" when
 * it is false.
 */
package com.melreza.asb.util.xmlsignature;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IllegalXMLExceptionTest {
    @Test
    public void theMessageNamesTheFile() {
        assertEquals("The input XML file a.xml is not signed in the expected way.", new IllegalXMLException("a.xml", true).getMessage());
        assertEquals("The output XML file b.xml is not signed in the expected way.", new IllegalXMLException("b.xml", false).getMessage());
    }
}
