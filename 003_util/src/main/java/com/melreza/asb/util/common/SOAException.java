package com.melreza.asb.util.common;

/**
 * The base exception of the service infrastructure.
 */
public class SOAException extends Exception
{
    static final long serialVersionUID = 1L;

    /**
     * Constructs an exception with a message.
     *
     * @param message the detail message
     */
    public SOAException(String message)
    {
        super(message);
    }

    /**
     * Constructs an exception with a message and its cause.
     *
     * @param message the detail message
     * @param cause the nested exception
     */
    public SOAException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
