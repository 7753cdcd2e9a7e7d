package com.melreza.asb.util.common;

/**
 * An object known by a key.
 */
public interface Keyable
{
    /**
     * Returns the key of this object.
     */
    String getKey();
}
