/*
 * Checks Language lookups: by three-letter value, by display name, by locale, from a value back to
 * a locale, and the English display names in alphabetical order. Unknown input falls back to
 * English or Locale.US, or throws IllegalStateException. A deserialized constant is the registered
 * one itself.
 */
package com.melreza.asb.util.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import org.junit.Test;

public class LanguageTest {
    @Test
    public void findsLanguagesByKeyValueAndLocale() {
        assertSame(Language.FRENCH, Language.fromValue("FRA"));
        assertSame(Language.FRENCH, Language.fromString("French"));
        // For Portuguese and Chinese the country decides the constant: only Brazil gives
        // PORTUGUESE_BR, and Taiwan's zh_TW and China's zh_CN give different constants.
        assertSame(Language.PORTUGUESE_BR, Language.getLanguageForLocale(new Locale("pt", "BR")));
        assertSame(Language.CHINESE_TR, Language.getLanguageForLocale(Locale.TRADITIONAL_CHINESE));
        assertSame(Language.CHINESE_SM, Language.getLanguageForLocale(Locale.CHINA));
        // Portuguese of another country and unknown languages fall back to English
        assertSame(Language.ENGLISH, Language.getLanguageForLocale(new Locale("pt", "PT")));
        assertSame(Language.ENGLISH, Language.getLanguageForLocale(new Locale("fi", "FI")));
        // A null locale gives null rather than a fallback. es_MX still gives ESP, so for Spanish
        // the country is not needed.
        assertNull(Language.getTLAForLocale(null));
        assertEquals("ESP", Language.getTLAForLocale(new Locale("es", "MX")));
        // ESP maps back to es_ES, not es_MX, so a round trip from locale to value and back can
        // change the locale.
        assertEquals(new Locale("es", "ES"), Language.getLocaleForTLA("ESP"));
        // OTH maps to xx_XX, and the ten names below include none for it. An unknown value such as
        // "nope" gives Locale.US instead of throwing.
        assertEquals(new Locale("xx", "XX"), Language.getLocaleForTLA("OTH"));
        assertEquals(Locale.US, Language.getLocaleForTLA("nope"));
        assertArrayEquals(new String[] { "Chinese (Simplified)", "Chinese (Traditional)", "English", "French", "German",
            "Italian", "Japanese", "Korean", "Portuguese (Brazil)", "Spanish" }, Language.getAllValues(Locale.ENGLISH));
        try {
            // Unlike getLocaleForTLA, fromValue throws IllegalStateException for an unknown value.
            Language.fromValue("nope");
            fail();
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void aDeserializedLanguageIsTheRegisteredOne() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(Language.KOREAN);
        out.close();
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // assertSame, not assertEquals: reading back must yield the very KOREAN constant, so
        // identity comparisons keep working after serialization.
        assertSame(Language.KOREAN, copy);
    }
}
