/*
 * Routes calls made on a dynamic proxy interface to one MBean on an MBean server. The constructor
 * reads the MBean's attribute metadata once and caches it by name. invoke treats a no-argument get
 * or is method, or a one-argument void set method, as attribute access when its name and type
 * match a cached attribute. Every other call goes to the server as an operation, with a signature
 * built from the method's parameter types. JMX wrapper exceptions are unwrapped or turned into
 * RuntimeExceptions, so callers see the MBean's own failure.
 */
package com.melreza.asb.util.j2ee.jmx;

import com.melreza.asb.util.j2ee.resources.SR;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * MBean server invocation handler that passes through invocation to the respective mbean/mbean server calls.
 * 
 */
public class MBeanServerInvocationHandler implements InvocationHandler {
    private MBeanServer mbeanSvr= null;
    private ObjectName objName  = null;
    /**
     * Attribute name to MBeanAttributeInfo; filled only in the constructor, so the attribute set
     * is fixed when the proxy is created.
     */
    private HashMap objAttrs = new HashMap();

    /**
     * Construct MBeanServerInvocationHandler with name of object and respective server.
     *
     * @param name object name.
     * @param svr MBean server for respective object.
     * @exception IntrospectionException
     * @exception InstanceNotFoundException
     * @exception ReflectionException
     */
    public MBeanServerInvocationHandler(ObjectName name, MBeanServer svr) throws IntrospectionException, InstanceNotFoundException, ReflectionException{
        mbeanSvr= svr;
        objName = name;

        // An MBean that is not registered makes getMBeanInfo throw InstanceNotFoundException out
        // of the constructor.
        MBeanAttributeInfo[] attrs = mbeanSvr.getMBeanInfo(objName).getAttributes();

        for(int i=0; i < attrs.length; i++)
            objAttrs.put(attrs[i].getName(),attrs[i]);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String              opName  = method.getName();
        String              attName = null;
        MBeanAttributeInfo  attInfo = null;

        try {
            if ((args == null) && (opName.startsWith("get") || opName.startsWith("is"))) {
                Class type = null;

                // getFoo yields "Foo" and isActive yields "Active"; lookup is case-sensitive
                // against the MBean's attribute names.
                if(opName.startsWith("get")) attName = opName.substring(3); else attName = opName.substring(2);

                attInfo  = (MBeanAttributeInfo)objAttrs.get(attName);

                // Validate the method/attribute pair.
                if (attInfo != null) {
                    type = method.getReturnType();
                    // A boolean or Boolean return matches an is-attribute; otherwise the return
                    // type's class name must equal the attribute type string exactly, for example
                    // "int". A mismatch falls through to operation invocation.
                    if ((attInfo.isIs() && (type.equals(Boolean.class) || type.equals(Boolean.TYPE))) || type.getName().equals(attInfo.getType()))
                        return mbeanSvr.getAttribute(objName,attName);
                }
            }
            else if ((args != null) && (args.length == 1) && opName.startsWith("set")) {
                attName = opName.substring(3);
                attInfo = (MBeanAttributeInfo)objAttrs.get(attName);

                // Validate the method/attribute pair.
                if (attInfo != null && method.getReturnType().equals(Void.TYPE) && args[0] != null &&
                    method.getParameterTypes()[0].getName().equals(attInfo.getType())) {
                    mbeanSvr.setAttribute(objName, new Attribute(attName,args[0]));
                    return null;
                }
            }

            // sign stays null for a call with no arguments.
            String[]    sign    = null;
            if (args != null) {
                sign = new String[args.length];
                Class[] classes = method.getParameterTypes();
                for (int i = 0; i < sign.length; i++)
                    sign[i] = classes[i].getName();
            }

            return mbeanSvr.invoke(objName, opName, args, sign);
        }
        catch (ReflectionException e) {
            Exception target = e.getTargetException();
            if (target instanceof RuntimeException)
                throw target;
            // A checked target is wrapped, and only its toString text is kept.
            throw new RuntimeException(target.toString());
        }
        catch (InstanceNotFoundException e) {
            throw new RuntimeException(SR.getString("Ex.MBeanHelper.InstanceNotFound",e.toString()));
        }
        catch (AttributeNotFoundException e) {
            throw new RuntimeException(SR.getString("Ex.MBeanHelper.AttributeNotFound",e.toString()));
        }
        catch (InvalidAttributeValueException e) {
            throw new RuntimeException(SR.getString("Ex.MBeanHelper.InvalidAttributeValue",e.toString()));
        }
        catch (MBeanException e) {
            // The target exception is rethrown as is, even if checked, which invoke's throws
            // Exception permits.
            throw e.getTargetException();
        }
        catch (RuntimeOperationsException e) {
            throw e.getTargetException();
        }
        catch (RuntimeMBeanException e) {
            throw e.getTargetException();
        }
        catch (RuntimeErrorException e) {
            // An Error raised inside the MBean is rethrown unwrapped.
            throw e.getTargetError();
        }
    }
}
