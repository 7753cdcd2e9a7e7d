package com.melreza.asb.util.common;

import java.io.Serializable;

/**
 * A named value.
 */
public class Property implements Keyable, Serializable
{
    static final long serialVersionUID = 1L;

    private String name;

    private String value;

    /**
     * Constructs a property.
     *
     * @param name the name
     * @param value the value
     */
    public Property(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the name, the key of this property.
     */
    public String getKey()
    {
        return name;
    }

    /**
     * Returns the value.
     */
    public String getValue()
    {
        return value;
    }
}
