package com.melreza.asb.util.registry;

import com.melreza.asb.util.common.SOAException;

/**
 * A failure of a registrar.
 */
public class RegistrarException extends SOAException {
    static final long serialVersionUID = 1L;

    /**
     * Exception with detail message.
     *
     * @param msg detail message.
     */
    public RegistrarException(String msg) {
        super(msg);
    }

    /**
     * Exception with detail message and nested exception.
     *
     * @param msg detail message.
     * @param t nested exception.
     */
    public RegistrarException(String msg, Throwable t) {
        super(msg, t);
    }
}
