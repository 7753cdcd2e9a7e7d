package com.melreza.asb.util.format;

/**
 * A text of a resource bundle that is a message of a log category.
 */
public abstract class MessageResource extends TextResource
{
    MessageResource(ResourceAccessor accessor, String key, String logCategory)
    {
        super(accessor, key);
    }
}
