package com.melreza.asb.util.format;

/**
 * A text of a resource bundle, formatted with <code>TextFormat</code>.
 */
public class TextResource
{
    private final ResourceAccessor accessor;

    private final String key;

    TextResource(ResourceAccessor accessor, String key)
    {
        // Checked here, so a missing key fails when the class holding the resource loads.
        accessor.getValue(key);
        this.accessor = accessor;
        this.key = key;
    }

    /** Returns the text without parameters. */
    public String getText()
    {
        return TextFormat.format(accessor.getValue(key));
    }

    /** Returns the text formatted with one parameter. */
    public String getText(Object parameter)
    {
        return TextFormat.format(accessor.getValue(key), parameter);
    }

    /** Returns the text formatted with its parameters. */
    public String getText(Object[] parameters)
    {
        return TextFormat.format(accessor.getValue(key), parameters);
    }
}
