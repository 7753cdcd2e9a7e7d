package com.melreza.asb.util.format;

/**
 * A text of a resource bundle that is a message of a log category.
 */
public abstract class MessageResource extends TextResource
{
    private final String logCategory;

    MessageResource(ResourceAccessor accessor, String key, String logCategory)
    {
        super(accessor, key);
        this.logCategory = logCategory;
    }

    /** Returns the log category of this message. */
    public String getLogCategory()
    {
        return logCategory;
    }
}
