/*
 * Loads language keys and ISO language and country codes as plain strings from the ConstantData
 * bundle in this package, once, when the class is initialized. Each field calls getValue on the
 * shared accessor, which looks the key up under the default locale. A missing bundle or key throws
 * MissingResourceException during class initialization, so the class fails to load rather than
 * holding a null field.
 */
package com.melreza.asb.util.service.resources;

import com.melreza.asb.util.format.ResourceAccessor;

/**
 * Language keys and ISO codes, loaded from the resource bundle named
 * ConstantData.
 */
public class Constants extends ResourceAccessor
{
    // BUNDLE must stay above the fields that read it.
    private static final Constants BUNDLE = new Constants("ConstantData");

    /**
     * These eleven language keys are raw bundle strings with no parameter formatting, unlike the
     * TextResource fields of the sibling Strings class; the last is a catch-all for other
     * languages.
     */
    public static final String FORMAT_LANGUAGE_ENGLISH_KEY = BUNDLE.getValue("language.english.key");
    public static final String FORMAT_LANGUAGE_FRENCH_KEY = BUNDLE.getValue("language.french.key");
    public static final String FORMAT_LANGUAGE_GERMAN_KEY = BUNDLE.getValue("language.german.key");
    public static final String FORMAT_LANGUAGE_ITALIAN_KEY = BUNDLE.getValue("language.italian.key");
    public static final String FORMAT_LANGUAGE_SPANISH_KEY = BUNDLE.getValue("language.spanish.key");
    public static final String FORMAT_LANGUAGE_PORTUGUESE_BR_KEY = BUNDLE.getValue("language.portugueseBR.key");
    public static final String FORMAT_LANGUAGE_CHINESE_TR_KEY = BUNDLE.getValue("language.chineseTR.key");
    public static final String FORMAT_LANGUAGE_CHINESE_SM_KEY = BUNDLE.getValue("language.chineseSM.key");
    public static final String FORMAT_LANGUAGE_JAPANESE_KEY = BUNDLE.getValue("language.japanese.key");
    public static final String FORMAT_LANGUAGE_KOREAN_KEY = BUNDLE.getValue("language.korean.key");
    public static final String FORMAT_LANGUAGE_OTHER_KEY = BUNDLE.getValue("language.other.key");

    /**
     * The codes come in language and country pairs: Spanish with Spain, Portuguese with Brazil,
     * and an others pair.
     */
    public static final String ISO_LANGUAGE_CODE_SPANISH = BUNDLE.getValue("iso.language.spanish");
    public static final String ISO_COUNTRY_CODE_SPAIN = BUNDLE.getValue("iso.country.spain");
    public static final String ISO_LANGUAGE_CODE_PORTUGUESE = BUNDLE.getValue("iso.language.portuguese");
    public static final String ISO_COUNTRY_CODE_BRAZIL = BUNDLE.getValue("iso.country.brazil");
    public static final String ISO_LANGUAGE_CODE_OTHERS = BUNDLE.getValue("iso.language.others");
    public static final String ISO_COUNTRY_CODE_OTHERS = BUNDLE.getValue("iso.country.others");

    /**
     * Constructs the <code>Constants</code>.
     *
     * @param bundleName The name of the resource bundle
     */
    public Constants(String bundleName)
    {
        // ResourceAccessor prefixes this class's package, so the bundle read is
        // com.melreza.asb.util.service.resources.ConstantData.
        super(bundleName);
    }
}
