package com.melreza.asb.util.service;

import java.io.Serializable;

/**
 * The name, description and display name of an item.
 */
public class ItemDetails implements Serializable
{
    static final long serialVersionUID = 1L;

    private String name;

    private String description;

    private String displayName;

    /**
     * Constructs the details of an item; its display name is its name until set.
     *
     * @param name the name
     * @param description the description
     */
    public ItemDetails(String name, String description)
    {
        this.name = name;
        this.description = description;
        this.displayName = name;
    }

    /** Returns the name. */
    public String getName()
    {
        return name;
    }

    /** Returns the description. */
    public String getDescription()
    {
        return description;
    }

    /** Returns the display name. */
    public String getDisplayName()
    {
        return displayName;
    }

    /** Sets the display name. */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
}
