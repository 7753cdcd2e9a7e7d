package com.melreza.asb.util.format;

/**
 * A error message of a resource bundle.
 */
public class ErrorMessage extends MessageResource
{
    ErrorMessage(ResourceAccessor accessor, String key, String logCategory)
    {
        super(accessor, key, logCategory);
    }
}
