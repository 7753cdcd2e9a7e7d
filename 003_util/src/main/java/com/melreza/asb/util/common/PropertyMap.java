package com.melreza.asb.util.common;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named, ordered collection of keyed entries (properties and nested
 * property maps). It is itself keyed by its name.
 */
public class PropertyMap implements Keyable, Serializable
{
    static final long serialVersionUID = 1L;

    private String name;

    private Map entries = new LinkedHashMap();

    /**
     * Constructs an empty map.
     *
     * @param name the name of the map
     */
    public PropertyMap(String name)
    {
        this.name = name;
    }

    /**
     * Returns the name, the key of this map.
     */
    public String getKey()
    {
        return name;
    }

    /**
     * Adds an entry, replacing an entry of the same key.
     *
     * @param entry the entry
     */
    public void add(Keyable entry)
    {
        entries.put(entry.getKey(), entry);
    }

    /**
     * Returns the entry of a key, or null.
     *
     * @param key the key
     */
    public Keyable get(Object key)
    {
        return (Keyable) entries.get(key);
    }

    /**
     * Iterates over the entries in the order they were added.
     */
    public Iterator iterator()
    {
        return entries.values().iterator();
    }
}
