package com.melreza.asb.util.j2ee.jmx;

import com.melreza.asb.util.j2ee.resources.SR;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * JMX implementation of MBean helper.
 * 
 * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper
 */
public class JMXMBeanHelper implements MBeanHelper {
    private MBeanServer mbeanSvr = null;

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#get
     */
    public Object get(Class intrface, ObjectName name) throws MBeanHelperException {
        // The proxy is defined in the caller's context class loader. The interface must be visible
        // from that loader, or Proxy rejects it.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        MBeanServer svr = getMBeanServer();

        // No MBean server could be found in this VM.
        if (svr == null)
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.NullAgentReference"));

        // Resolves a partial name to the full registered one; throws if nothing matches.
        name = getCanonicalObjectName(svr, name);

        try {
            return Proxy.newProxyInstance(classLoader, new Class[] {intrface}, new MBeanServerInvocationHandler(name,svr));
        }
        catch (InstanceNotFoundException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.InstanceNotFound",name),e);
        }
        catch (IntrospectionException e) {
            throw new MBeanHelperException(e);
        }
        catch (ReflectionException e) {
            throw new MBeanHelperException(e);
        }
    }

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#register
     */
    public void register(Object object, ObjectName name) throws MBeanHelperException {
        try {
            MBeanServer svr = getMBeanServer();

            if (svr == null)
                throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.NullAgentReference"));

            svr.registerMBean(object, name);
        }
        catch (NotCompliantMBeanException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.UncompliantMBean",object!=null?object.getClass().getName():"null"),e);
        }
        catch (InstanceAlreadyExistsException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.InstanceExists",name));
        }
        catch (MBeanRegistrationException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.RegError",name),e);
        }
    }

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#unregister
     */
    public void unregister(ObjectName name) throws MBeanHelperException {
        try {
            MBeanServer svr = getMBeanServer();

            name = getCanonicalObjectName(svr, name);

            svr.unregisterMBean(name);
        }
        catch (InstanceNotFoundException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.InstanceNotFound",name),e);
        }
        catch (MBeanRegistrationException e) {
            throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.UnregError",name),e);
        }
    }

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#isRegistered
     */
    public boolean isRegistered(ObjectName name) {
        try {
            // getCanonicalObjectName never returns null; a name that does not match, or a missing
            // server, throws, which is reported here as false.
            return getCanonicalObjectName(getMBeanServer(), name) != null;
        }
        catch (MBeanHelperException e) {
            return false;
        }
    }

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#queryNames
     */
    public Set queryNames(ObjectName name) {
        // A null name matches every registered MBean. Without a server nothing is registered.
        MBeanServer svr = getMBeanServer();
        return svr == null ? Collections.EMPTY_SET : svr.queryNames(name, null);
    }

    /**
     * See MBeanHelper.
     *
     * @see com.melreza.asb.util.j2ee.jmx.MBeanHelper#getMBeanServer
     */
    public MBeanServer getMBeanServer() {
        // Caches the first server found. If none exists yet, nothing is cached and the lookup is
        // retried on the next call.
        if (mbeanSvr == null) {
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);

            if (servers != null && servers.size() > 0)
                mbeanSvr = (MBeanServer)servers.get(0);
        }

        return mbeanSvr;
    }
    
    /**
     * Get the canonical version of the object name (including domain and key-property list).
     *
     * @param svr JMX MBean server reference.
     * @param name Object name to look up.
     *
     * @return Canonical object name.
     *
     * @exception MBeanHelperException on a error.
     */
    protected static ObjectName getCanonicalObjectName(MBeanServer svr, ObjectName name) throws MBeanHelperException {
        try {
            if (svr == null)
                throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.NullAgentReference"));

            // Appending ",*" turns the name into a key-property pattern, so "dom:type=Foo" also
            // matches "dom:type=Foo,name=x". When several names match, the exact name is used if it
            // is among them, else the first one the iterator returns.
            Set names = svr.queryNames(new ObjectName(name.toString() + ",*"), null);

            if (names.size() == 0)
                throw new MBeanHelperException(SR.getString("Ex.MBeanHelper.InstanceNotFound",name));

            if (!names.contains(name))
                name = (ObjectName)names.iterator().next();
        }
        catch (MalformedObjectNameException e) {
            throw new MBeanHelperException(e);
        }

        return name;
    }
}
