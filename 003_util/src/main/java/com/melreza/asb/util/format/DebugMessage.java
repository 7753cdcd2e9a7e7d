package com.melreza.asb.util.format;

/**
 * A debug message of a resource bundle.
 */
public class DebugMessage extends MessageResource
{
    DebugMessage(ResourceAccessor accessor, String key, String logCategory)
    {
        super(accessor, key, logCategory);
    }
}
