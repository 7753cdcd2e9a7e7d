package com.melreza.asb.util.logging;

import com.melreza.asb.util.format.MessageResource;

/**
 * An exception whose message comes from a message resource and its
 * parameters, so that it can be logged in its category.
 */
public abstract class LoggableException extends Exception {
    static final long serialVersionUID = 1L;

    /**
     * Exception with detail message.
     *
     * @param message detail message.
     */
    public LoggableException(String message) {
        super(message);
    }

    /**
     * Exception with detail message and nested exception.
     *
     * @param message detail message.
     * @param cause nested exception.
     */
    public LoggableException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the template of this exception's message.
     */
    protected abstract MessageResource getMessageResource();

    /**
     * Returns the parameters of this exception's message.
     */
    protected abstract Object[] getMessageParameters();
}
