package com.melreza.asb.util.common.resources;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * Texts of the common helpers, loaded from the resource bundle named
 * StringData.
 */
public class Strings extends ResourceAccessor
{
    // BUNDLE must stay above the fields that read it.
    private static final Strings BUNDLE = new Strings("StringData");

    /** An entry that is not name=value; {0} is the entry */
    public static final TextResource E_CONVERT_INTO_MAP = BUNDLE.getText("error.convertIntoMap");

    /** A string of name=value pairs that cannot be parsed; {0} is the string */
    public static final TextResource E_PARSING_NAME_VALUE_PAIRS_STRING = BUNDLE.getText("error.parsingNameValuePairs");

    /** A null or empty argument */
    public static final TextResource E_NO_CONTENT = BUNDLE.getText("error.noContent");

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
