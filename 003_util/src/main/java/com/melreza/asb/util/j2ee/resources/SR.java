package com.melreza.asb.util.j2ee.resources;

import com.melreza.asb.util.format.ResourceAccessor;

/**
 * The texts of the J2EE helpers, loaded from the resource bundle named
 * StringData.
 */
public class SR extends ResourceAccessor {
    private static final SR BUNDLE = new SR("StringData");

    /**
     * Constructs the accessor.
     *
     * @param bundleName The name of the resource bundle
     */
    public SR(String bundleName) {
        super(bundleName);
    }

    /**
     * Returns the text of a key.
     */
    public static String getString(String key) {
        return BUNDLE.getText(key).getText();
    }

    /**
     * Returns the text of a key formatted with one parameter.
     */
    public static String getString(String key, Object arg) {
        return BUNDLE.getText(key).getText(arg);
    }
}
