/*
 * Implements Registrar over JMX by delegating each call to a JMXMBeanHelper. Keys arrive as
 * Object, and checkNameType rejects any key that is not an ObjectName before it is cast. register,
 * unregister and get turn both the type error and MBeanHelperException into RegistrarException,
 * keeping the helper's message and cause. isRegistered and queryNames never throw for a wrong key
 * type; they return false or an empty set instead.
 */
package com.melreza.asb.util.j2ee.jmx;

import com.melreza.asb.util.j2ee.resources.SR;
import com.melreza.asb.util.registry.Registrar;
import com.melreza.asb.util.registry.RegistrarException;

import java.util.HashSet;
import java.util.Set;

import javax.management.ObjectName;

/**
 * JMX implementation of registry.
 * 
 */
public class JMXMBeanRegistrar implements Registrar {
    private MBeanHelper mbeanHelper = new JMXMBeanHelper();

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#get
     */
    public Object get(Class intrface, Object name) throws RegistrarException {
	// Checking the type first makes a wrong key raise RegistrarException rather than
	// ClassCastException at the cast.
	checkNameType(name);

        try {
            return mbeanHelper.get(intrface, (ObjectName)name);
        }
        catch (MBeanHelperException e) {
            throw new RegistrarException(e.getMessage(), e);
        }
    }

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#register
     */
    public void register(Object object, Object name) throws RegistrarException {
	checkNameType(name);

        try {
            mbeanHelper.register(object, (ObjectName)name);
        }
        catch (MBeanHelperException e) {
            throw new RegistrarException(e.getMessage(), e);
        }
    }

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#unregister
     */
    public void unregister(Object name) throws RegistrarException {
	checkNameType(name);

        try {
            mbeanHelper.unregister((ObjectName)name);
        }
        catch (MBeanHelperException e) {
            throw new RegistrarException(e.getMessage(), e);
        }
    }

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#isRegistered
     */
    public boolean isRegistered(Object name) {
	try {
	    checkNameType(name);
	}
	catch (RegistrarException e) {
	    return false;
	}

        return mbeanHelper.isRegistered((ObjectName)name);
    }

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#queryNames
     */
    public Set queryNames(Object name) {
	try {
	    // A null name skips the check and reaches the helper as null, which the server treats as
	    // matching every registered name.
	    if (name != null)
	        checkNameType(name);
	}
	catch (RegistrarException e) {
	    // A fresh HashSet is returned, unlike the helper's shared empty set when no server exists.
	    return new HashSet();
	}

        return mbeanHelper.queryNames((ObjectName)name);
    }

    /**
     * See Registrar.
     *
     * @see com.melreza.asb.util.registry.Registrar#getRegistry
     */
    public Object getRegistry() {
        // Null when the helper finds no MBean server.
        return mbeanHelper.getMBeanServer();
    }

    private void checkNameType(Object name) throws RegistrarException {
        // instanceof is false for null, so a null key is rejected here too.
        if (!(name instanceof ObjectName))
            throw new RegistrarException(SR.getString("Ex.JMXMBeanRegistrar.KeyNotOfTypeObjectName",name));
    }
}
