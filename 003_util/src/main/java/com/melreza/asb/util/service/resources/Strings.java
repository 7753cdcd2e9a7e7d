package com.melreza.asb.util.service.resources;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * Display names of the languages, loaded from the resource bundle named
 * StringData.
 */
public class Strings extends ResourceAccessor
{
    // BUNDLE must stay above the fields that read it.
    private static final Strings BUNDLE = new Strings("StringData");

    public static final TextResource FORMAT_LANGUAGE_ENGLISH = BUNDLE.getText("language.english");
    public static final TextResource FORMAT_LANGUAGE_FRENCH = BUNDLE.getText("language.french");
    public static final TextResource FORMAT_LANGUAGE_GERMAN = BUNDLE.getText("language.german");
    public static final TextResource FORMAT_LANGUAGE_ITALIAN = BUNDLE.getText("language.italian");
    public static final TextResource FORMAT_LANGUAGE_SPANISH = BUNDLE.getText("language.spanish");
    public static final TextResource FORMAT_LANGUAGE_PORTUGUESE_BR = BUNDLE.getText("language.portugueseBR");
    public static final TextResource FORMAT_LANGUAGE_CHINESE_TR = BUNDLE.getText("language.chineseTR");
    public static final TextResource FORMAT_LANGUAGE_CHINESE_SM = BUNDLE.getText("language.chineseSM");
    public static final TextResource FORMAT_LANGUAGE_JAPANESE = BUNDLE.getText("language.japanese");
    public static final TextResource FORMAT_LANGUAGE_KOREAN = BUNDLE.getText("language.korean");
    public static final TextResource FORMAT_LANGUAGE_OTHERS = BUNDLE.getText("language.others");

    /**
     * Constructs the <code>Strings</code>.
     *
     * @param bundleName The name of the resource bundle
     */
    public Strings(String bundleName)
    {
        super(bundleName);
    }
}
