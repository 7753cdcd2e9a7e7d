package com.melreza.asb.util.format;

/**
 * A warn message of a resource bundle.
 */
public class WarnMessage extends MessageResource
{
    WarnMessage(ResourceAccessor accessor, String key, String logCategory)
    {
        super(accessor, key, logCategory);
    }
}
