package com.melreza.asb.util.service;

import com.melreza.asb.util.service.resources.Constants;
import com.melreza.asb.util.service.resources.Strings;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * <code>Language</code> is a EnumerationType implementation that captures the currently
 * supported languages. Each language is listed in the ALL_VALUES member below
 * and its key is defined in Constants.
 */
public final class Language extends EnumerationType
{
    //
    // Members
    //

    /**
     * Static serialVersionUID
     */
    static final long serialVersionUID = 1;

    /**
     * The ISO two letter language code for this Language.
     */
    private String isoLanguageCode;

    /**
     * The ISO two letter country code for this Language
     */
     private String isoCountryCode;

    /**
     * Language name constants.  These strings are localized values taken from
     * the Strings resources.
     */
    public static final String ENGLISH_VALUE = Strings.FORMAT_LANGUAGE_ENGLISH.getText();
    /**
     * These value fields must stay above the instances below: static initializers run in textual
     * order, and moving them down would construct each Language with a null value.
     */
    public static final String FRENCH_VALUE = Strings.FORMAT_LANGUAGE_FRENCH.getText();
    public static final String GERMAN_VALUE = Strings.FORMAT_LANGUAGE_GERMAN.getText();
    public static final String ITALIAN_VALUE = Strings.FORMAT_LANGUAGE_ITALIAN.getText();
    public static final String SPANISH_VALUE = Strings.FORMAT_LANGUAGE_SPANISH.getText();
    public static final String PORTUGUESE_BR_VALUE = Strings.FORMAT_LANGUAGE_PORTUGUESE_BR.getText();
    public static final String CHINESE_TR_VALUE = Strings.FORMAT_LANGUAGE_CHINESE_TR.getText();
    public static final String CHINESE_SM_VALUE = Strings.FORMAT_LANGUAGE_CHINESE_SM.getText();
    public static final String JAPANESE_VALUE = Strings.FORMAT_LANGUAGE_JAPANESE.getText();
    public static final String KOREAN_VALUE = Strings.FORMAT_LANGUAGE_KOREAN.getText();
    public static final String OTHERS_VALUE = Strings.FORMAT_LANGUAGE_OTHERS.getText();

    //
    // The following members are the real enumeration type objects
    //

    public static final Language ENGLISH = new Language(Constants.FORMAT_LANGUAGE_ENGLISH_KEY,
                                                        ENGLISH_VALUE,
                                                        Locale.US.getLanguage(),
                                                        Locale.US.getCountry());

    public static final Language FRENCH = new Language(Constants.FORMAT_LANGUAGE_FRENCH_KEY,
                                                       FRENCH_VALUE,
                                                       Locale.FRANCE.getLanguage(),
                                                       Locale.FRANCE.getCountry());

    public static final Language GERMAN = new Language(Constants.FORMAT_LANGUAGE_GERMAN_KEY,
                                                       GERMAN_VALUE,
                                                       Locale.GERMANY.getLanguage(),
                                                       Locale.GERMANY.getCountry());

    public static final Language ITALIAN = new Language(Constants.FORMAT_LANGUAGE_ITALIAN_KEY,
                                                        ITALIAN_VALUE,
                                                        Locale.ITALY.getLanguage(),
                                                        Locale.ITALY.getCountry());

    public static final Language SPANISH = new Language(Constants.FORMAT_LANGUAGE_SPANISH_KEY,
                                                        SPANISH_VALUE,
                                                        Constants.ISO_LANGUAGE_CODE_SPANISH,
                                                        Constants.ISO_COUNTRY_CODE_SPAIN);

    public static final Language PORTUGUESE_BR = new Language(Constants.FORMAT_LANGUAGE_PORTUGUESE_BR_KEY,
                                                              PORTUGUESE_BR_VALUE,
                                                              Constants.ISO_LANGUAGE_CODE_PORTUGUESE,
                                                              Constants.ISO_COUNTRY_CODE_BRAZIL);

    public static final Language CHINESE_TR = new Language(Constants.FORMAT_LANGUAGE_CHINESE_TR_KEY,
                                                           CHINESE_TR_VALUE,
                                                           Locale.TRADITIONAL_CHINESE.getLanguage(),
                                                           Locale.TRADITIONAL_CHINESE.getCountry());

   public static final Language CHINESE_SM = new Language(Constants.FORMAT_LANGUAGE_CHINESE_SM_KEY,
                                                          CHINESE_SM_VALUE,
                                                          Locale.SIMPLIFIED_CHINESE.getLanguage(),
                                                          Locale.SIMPLIFIED_CHINESE.getCountry());

   public static final Language JAPANESE = new Language(Constants.FORMAT_LANGUAGE_JAPANESE_KEY,
                                                        JAPANESE_VALUE,
                                                        Locale.JAPAN.getLanguage(),
                                                        Locale.JAPAN.getCountry());

   public static final Language KOREAN = new Language(Constants.FORMAT_LANGUAGE_KOREAN_KEY,
                                                      KOREAN_VALUE,
                                                      Locale.KOREA.getLanguage(),
                                                      Locale.KOREA.getCountry());

    /**
     * OTHERS is registered, so fromValue and getLocaleForTLA resolve its key and value. It is left
     * out of ALL_VALUES, and getLanguageForLocale never returns it.
     */
    public static final Language OTHERS = new Language(Constants.FORMAT_LANGUAGE_OTHER_KEY,
                                                       OTHERS_VALUE,
                                                       Constants.ISO_LANGUAGE_CODE_OTHERS,
                                                       Constants.ISO_COUNTRY_CODE_OTHERS);

    /**
     * The languages returned by getAllTypes and getAllValues; OTHERS is not included.
     */
    protected final static Language[] ALL_VALUES =
    {
        ENGLISH,
        FRENCH,
        GERMAN,
        ITALIAN,
        SPANISH,
        PORTUGUESE_BR,
        CHINESE_TR,
        CHINESE_SM,
        JAPANESE,
        KOREAN
    };

    //
    // Construction
    //
    private Language (final String key,
                      final String value,
                      final String isoLanguageCode,
                      final String isoCountryCode )
    {
        // The super constructor registers this instance before the ISO codes below are assigned.
        super(key, value);
        this.isoLanguageCode = isoLanguageCode;
        this.isoCountryCode  = isoCountryCode;
    }

    //
    // Implementation
    //

    /**
     * Returns a Language object with the given unique key or value.
     *
     * @param  s  The unique field instance key or value of the desired <code>Language</code>..
     * @return  A Language instance.
     */
    public static Language fromValue(final String s)
    {
        // Throws IllegalStateException for a string that is neither a key nor a value of any
        // Language, including OTHERS.
        return ( Language ) fromValueOrKey( Language.class, s );
    }

    /**
     * Returns a Language object whether the value or key was passed in the
     * parameter.
     *
     * @param  key  The unique field instance key or value of the desired <code>Language</code>..
     * @return  A Language instance.
     */
    public static Language fromString( final String key ) {
        // Same lookup as fromValue; the parameter may be a key or a localized value.
        return fromValue( key );
    }

    /**
     * Returns the display values of all languages, sorted for the default locale.
     *
     * @return Sorted array of language display values.
     */
    public static String[] getAllValues() {
        // The order depends on the JVM default locale, so it can differ between machines.
        return getAllValues( Locale.getDefault() );
    }

    /**
     * Returns a String array of all the Language type instances, sorted
     * with the collator of the specified Locale.
     *
     * @param locale The locale of the current user.
     * @return Sorted array of String objects
     */
    public static String[] getAllValues( final Locale locale ) {
        final Collator sorter = Collator.getInstance( locale );
        final Comparator localeSpecificComparator =
                new Comparator() {
                    public int compare(final Object type1, final Object type2) {
                        // -1 is returned whenever either argument is not a non-null String; only
                        // two Strings reach the collator.
                        int compResult = -1;
                        if ( (type1 instanceof String) && (type2 instanceof String) ) {
                            final String displayNameA = ( String ) type1;
                            final String displayNameB = ( String ) type2;
                            if( (displayNameA != null) && (displayNameB != null) ) {
                                compResult = sorter.compare(displayNameA,displayNameB);
                            }
                        }
                        return compResult;
                    }
                };
        // toString copies into a new array, so sorting never reorders ALL_VALUES.
        final String[] allValues = toString( getAllTypes() );
        Arrays.sort( allValues, localeSpecificComparator );
        return allValues;
    }

    /**
     * Returns an unordered array of all the Language instances.
     *
     * @return Array of Language instances.
     */
    public static Language[] getAllTypes() {
        // The shared array itself is returned; a caller writing into it changes what every later
        // call sees.
        return ALL_VALUES;
    }

    /**
     * Returns the Language matching the given locale, or ENGLISH if none matches.
     *
     * @return The matching Language, or null for a null locale.
     */
    public static Language getLanguageForLocale( final Locale locale ) {
        if ( locale == null) {
            return null;
        }

        // getCountry returns an empty string, not null, when the locale has no country, so the
        // equals calls below cannot throw.
        final String countryCode  = locale.getCountry();
        final String languageCode = locale.getLanguage();

        // The first matching language code wins. Only PORTUGUESE_BR and CHINESE_TR also require
        // the country; a locale with their language code but another country falls through to the
        // later checks.
        if ( languageCode.equals(ENGLISH.isoLanguageCode) ) {
            return ENGLISH;
        }
        else if ( languageCode.equals(GERMAN.isoLanguageCode) ) {
            return GERMAN;
        }
        else if ( languageCode.equals(FRENCH.isoLanguageCode) ) {
            return FRENCH;
        }
        else if ( languageCode.equals(ITALIAN.isoLanguageCode) ) {
            return ITALIAN;
        }
        else if ( languageCode.equals(SPANISH.isoLanguageCode) ) {
            return SPANISH;
        }
        else if ((languageCode.equals(PORTUGUESE_BR.isoLanguageCode)) &&
                 (countryCode.equals(PORTUGUESE_BR.isoCountryCode)) ) {
            return PORTUGUESE_BR;
        }
        else if ((languageCode.equals(CHINESE_TR.isoLanguageCode)) &&
                 (countryCode.equals(CHINESE_TR.isoCountryCode)) ) {
            return CHINESE_TR;
        }
        else if ( languageCode.equals(CHINESE_SM.isoLanguageCode) ) {
            return CHINESE_SM;
        }
        else if ( languageCode.equals(JAPANESE.isoLanguageCode) ) {
            return JAPANESE;
        }
        else if ( languageCode.equals(KOREAN.isoLanguageCode) ) {
            return KOREAN;
        }
        //default to english
        return ENGLISH;
    }

    public static String getTLAForLocale( final Locale locale ) {
        final Language lang = getLanguageForLocale(locale);
        // Null only for a null locale; otherwise this is the key of one of the ALL_VALUES
        // languages, never OTHERS.
        return ( lang == null ) ? null : lang.getTLA();
    }

    /**
     * The TLA is the enumeration key, so getLocaleForTLA(getTLA()) returns this language's locale.
     */
    public String getTLA() {
        return getKey();
    }

    public Locale getLocale() {
        // A new Locale is built on each call from the stored codes; for SPANISH, PORTUGUESE_BR and
        // OTHERS they come from Constants.
        return new Locale(isoLanguageCode,isoCountryCode);
    }

    public static Locale getLocaleForTLA(final String tla) {
        if ( tla == null) {
            return null;
        }

        Language language = null;

        try {
            // fromValue also matches localized values, so a display name works as well as a key.
            language = Language.fromValue(tla);
        } catch (IllegalStateException ise) {
            language = null;
        }

        // language is null only after the catch, so an unknown string gives Locale.US instead of
        // an exception.
        return ( language != null ) ? language.getLocale() : Locale.US;
    }

}
