/*
 * Loads each resource accessor class by name so that its load-time key checks run. It then reads
 * one cache text and the messages of two exceptions built only from a cause.
 */
package com.melreza.asb.util.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.melreza.asb.util.caching.resources.Strings;
import com.melreza.asb.util.common.DB2NotBoundException;
import com.melreza.asb.util.j2ee.jmx.MBeanHelperException;

public class MessagesTest {
    @Test
    public void everyAccessorLoadsAndItsExceptionsCarryTheirTexts() throws Exception {
        // each accessor checks every key it names while its class loads
        String[] accessors = { "caching.resources.Strings", "caching.resources.Constants", "common.resources.Strings",
            "common.resources.Constants", "service.resources.Strings", "service.resources.Constants", "j2ee.resources.SR" };
        // Class.forName initializes each class, so any failure in its load-time checks fails this
        // test.
        for (int i = 0; i < accessors.length; i++)
            Class.forName("com.melreza.asb.util." + accessors[i]);
        assertEquals("The cache was not found.", Strings.E_CACHE_NOT_FOUND.getText());

        // Both exceptions get only a cause whose message is "x", yet report their own fixed texts,
        // so the cause's message does not show in theirs.
        assertEquals("The DB2 package is not bound to the database.", new DB2NotBoundException(new Exception("x")).getLocalizedMessage());
        assertEquals("An MBean helper error occurred.", new MBeanHelperException(new Exception("x")).getMessage());
    }
}
