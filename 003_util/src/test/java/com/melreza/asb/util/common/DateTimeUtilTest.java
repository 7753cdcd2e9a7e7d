/*
 * Sets the JVM's default zone to zones without daylight saving and checks the offset strings
 * DateTimeUtil writes for it. The default zone is put back after each test.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class DateTimeUtilTest {
    /**
     * The default zone is captured when the test instance is built, before the test changes it.
     * Without this, restore could not put it back and later tests in the same JVM would run under
     * Bogota time.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void writesTheOffsetsOfTheDefaultZone() {
        // zones without daylight saving, so the results do not depend on the date
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("GMT+05:30", DateTimeUtil.getTimeZoneString());
        // Kolkata is 5 h 30 min ahead, so the offset is written in hours as 5.5. A null locale
        // gives a dot as the decimal mark; Germany gives a comma.
        assertEquals("+ 5.5", DateTimeUtil.getTimeZoneOffsetInClientLocale(null));
        assertEquals("+ 5,5", DateTimeUtil.getTimeZoneOffsetInClientLocale(Locale.GERMANY));
        // Default minus given zone: 5.5 - 0 = +5.5. The sign has no space after it, unlike the
        // offset strings above.
        assertEquals("+5.5", DateTimeUtil.getTimeZoneDifference(TimeZone.getTimeZone("UTC"), Locale.US));

        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        assertEquals("- 5", DateTimeUtil.getTimeZoneOffsetInClientLocale(Locale.US));
        // Bogota at -5 minus Kolkata at +5.5 gives -10.5. For the same zone the result is a plain
        // "0" with no sign.
        assertEquals("-10.5", DateTimeUtil.getTimeZoneDifference(TimeZone.getTimeZone("Asia/Kolkata"), Locale.US));
        assertEquals("0", DateTimeUtil.getTimeZoneDifference(TimeZone.getTimeZone("America/Bogota"), Locale.US));
    }
}
