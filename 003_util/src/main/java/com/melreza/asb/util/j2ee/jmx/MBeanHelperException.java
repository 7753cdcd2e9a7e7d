package com.melreza.asb.util.j2ee.jmx;

import com.melreza.asb.util.common.SOAException;
import com.melreza.asb.util.j2ee.resources.SR;

/**
 * Exception class for mbean helpers.
 * 
 */
public class MBeanHelperException extends SOAException {
    static final long serialVersionUID  = 1L;

    /**
     * Default constructor.
     */
    public MBeanHelperException() {
        // Uses the resource-bundle default message.
        super(SR.getString("Ex.MBeanHelper"));
    }

    /**
     * Exception with detail message.
     *
     * @param msg detail message.
     */
    public MBeanHelperException(String msg) {
        super(msg);
    }

    /**
     * Exception with detail message and nested exception.
     *
     * @param msg detail message.
     * @param t nested exception.
     */
    public MBeanHelperException(String msg, Throwable t) {
        super(msg,t);
    }

    /**
     * Exception with default message and nested exception.
     *
     * @param t nested exception.
     */
    public MBeanHelperException(Throwable t) {
        // Only the default message is used here; the cause's own message is not copied.
        super(SR.getString("Ex.MBeanHelper"),t);
    }
}
