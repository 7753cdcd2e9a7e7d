package com.melreza.asb.util.common;

/**
 * A failure of the repository service, known by the class name of the
 * exception that reported it.
 */
public class XMetaException extends Exception
{
    static final long serialVersionUID = 1L;

    private String name;

    /**
     * Constructs the exception.
     *
     * @param name the class name of the repository exception
     * @param message its message
     */
    public XMetaException(String name, String message)
    {
        super(message);
        this.name = name;
    }

    /**
     * Returns the class name of the repository exception.
     */
    public String getName()
    {
        return name;
    }
}
