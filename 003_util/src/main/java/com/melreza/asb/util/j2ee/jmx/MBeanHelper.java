package com.melreza.asb.util.j2ee.jmx;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Registers, finds and proxies MBeans.
 */
public interface MBeanHelper {
    /**
     * Returns a proxy of a registered MBean that implements an interface.
     */
    Object get(Class intrface, ObjectName name) throws MBeanHelperException;

    /**
     * Registers an MBean.
     */
    void register(Object object, ObjectName name) throws MBeanHelperException;

    /**
     * Unregisters an MBean.
     */
    void unregister(ObjectName name) throws MBeanHelperException;

    /**
     * Tells whether an MBean matching the name is registered.
     */
    boolean isRegistered(ObjectName name);

    /**
     * Returns the names of the registered MBeans matching the name.
     */
    Set queryNames(ObjectName name);

    /**
     * Returns the MBean server.
     */
    MBeanServer getMBeanServer();
}
