package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Strings;

/**
 * Checks of method arguments.
 */
public class Args
{
    private Args()
    {
    }

    /**
     * Refuses a null or empty string.
     *
     * @param value the argument
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static void checkForContent(String value)
    {
        if (value == null || value.length() == 0)
        {
            throw new IllegalArgumentException(Strings.E_NO_CONTENT.getText());
        }
    }
}
