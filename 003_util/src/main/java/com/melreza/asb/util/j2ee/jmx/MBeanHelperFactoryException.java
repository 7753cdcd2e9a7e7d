package com.melreza.asb.util.j2ee.jmx;

/**
 * Exception to propogate errors on MBean creation.
 * 
 */
public class MBeanHelperFactoryException extends RuntimeException {
    static final long serialVersionUID  = 1L;
    /**
     * Constructs a new <code>MBeanHelperFactoryException</code> with
     * the message of the nested exception. The nested exception is also
     * stored with this exception.
     *
     * @param throwable The nested exception
     */
    public MBeanHelperFactoryException(Throwable throwable) {
        // throwable must be non-null, because its message is read here. This exception is
        // unchecked, so callers need not declare it.
        super(throwable.getMessage(), throwable);
    }
}
