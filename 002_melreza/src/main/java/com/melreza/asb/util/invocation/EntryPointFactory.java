/*
 * Base for factories that take a client configuration, let the subclass build a locator from it,
 * and resolve the implementation class by client name and entry point during construction. Every
 * constructor ends in the one taking a ClientConfiguration and a Context. Each
 * createImplementation call then builds a new instance through the implementation's constructor
 * that takes a ServiceLocator, passing the shared locator.
 */
package com.melreza.asb.util.invocation;

import com.melreza.acs.registration.client.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Abstract base class for client-side factories that locate service entry point
 * implementations and instantiate them with a service locator.
 * 
 */
public abstract class EntryPointFactory
{
  private Class _serviceImplementation;
  private ServiceLocator _locator;
  private ClientConfiguration _clientConfiguration;
  private Context _context;
  
  protected EntryPointFactory(String clientConfigurationClassName)
    throws EntryPointClientNotFoundException,
           NoImplementationClassException,
           CannotBindEntryPointException,
           DoesNotImplementEntryPointException,
           ClientConfigurationException,
           CannotLoadPropertiesException
  {
    // No context is given, so getContext returns null for factories built this way.
    this(clientConfigurationClassName, null);
  }

  protected EntryPointFactory(ClientConfiguration clientConfiguration)
    throws EntryPointClientNotFoundException,
           NoImplementationClassException,
           CannotBindEntryPointException,
           DoesNotImplementEntryPointException,
           ClientConfigurationException
  {
    this(clientConfiguration, null);
  }

  protected EntryPointFactory(String clientConfigurationClassName, Context context)
    throws EntryPointClientNotFoundException,
           NoImplementationClassException,
           CannotBindEntryPointException,
           DoesNotImplementEntryPointException,
           ClientConfigurationException,
           CannotLoadPropertiesException
  {
    // A constructor must call this(...) first, so the configuration is built by a static helper
    // rather than an instance method.
    this(getClientConfiguration(clientConfigurationClassName), context);
  }

  /**
   * Loads the class through the current thread's context class loader and instantiates it with its
   * no-argument constructor. A missing class or a failed instantiation becomes
   * CannotLoadPropertiesException, while a class that is not a ClientConfiguration fails the cast
   * with ClassCastException.
   */
  private static ClientConfiguration getClientConfiguration(String clientConfigurationClassName)
    throws CannotLoadPropertiesException
  {
    Class clientConfigurationClass;
    try {
      clientConfigurationClass =
          Thread.currentThread().getContextClassLoader().loadClass(clientConfigurationClassName);
    }
    catch (ClassNotFoundException eClassNotFound)
    {
    	throw new CannotLoadPropertiesException(clientConfigurationClassName, eClassNotFound);
    }
    try {
      return (ClientConfiguration)clientConfigurationClass.newInstance();
    } catch (InstantiationException eInstantiation) {
      throw new CannotLoadPropertiesException(clientConfigurationClassName, eInstantiation);
    } catch (IllegalAccessException eIllegalAccess) {
      throw new CannotLoadPropertiesException(clientConfigurationClassName, eIllegalAccess);
    }
  }
  
  protected EntryPointFactory(ClientConfiguration clientConfiguration, Context context)
    throws EntryPointClientNotFoundException,
           NoImplementationClassException,
           CannotBindEntryPointException,
           DoesNotImplementEntryPointException,
           ClientConfigurationException
  {
    // Order matters: the configuration is stored before createLocator so the subclass can read it
    // there, and the locator must exist before locateService. These abstract calls run inside the
    // superclass constructor, so subclass fields are not yet initialized, and getContext returns
    // null until the last assignment.
    _clientConfiguration       = clientConfiguration;
    _locator                   = createLocator();
    _serviceImplementation     = _locator.locateService(getClientName(), getEntryPoint());
    _context                   = context; 
  }
  
  protected abstract ServiceLocator createLocator()
    throws ClientConfigurationException;
  
  protected abstract String getClientName();
  protected abstract String getEntryPoint();
  
  protected Object createImplementation()
  throws EntryPointInstantiationException
  {
	  Object service=null;
      try {
		  // getConstructor finds only a public constructor with exactly one ServiceLocator
		  // parameter; if there is none, the NoSuchMethodException is wrapped. An exception thrown
		  // by that constructor arrives as InvocationTargetException and is also wrapped.
		  Constructor constructor = _serviceImplementation.getConstructor(new Class[]{ServiceLocator.class});
		  service = constructor.newInstance(new Object[]{_locator});
      } catch (InstantiationException instantiationExc) {
        throw new EntryPointInstantiationException(_serviceImplementation, instantiationExc);
      } catch (IllegalAccessException accessExc) {
    	throw new EntryPointInstantiationException(_serviceImplementation, accessExc);
      } catch (SecurityException securityExc) {
          throw new EntryPointInstantiationException(_serviceImplementation, securityExc);
      } catch (NoSuchMethodException methodExc) {
          throw new EntryPointInstantiationException(_serviceImplementation, methodExc);
      } catch (IllegalArgumentException argumentExc) {
          throw new EntryPointInstantiationException(_serviceImplementation, argumentExc);
      } catch (InvocationTargetException targetExc) {
          throw new EntryPointInstantiationException(_serviceImplementation, targetExc);
	  }
	  return service;
  }
  
  protected ClientConfiguration getClientConfiguration()
  {
    return _clientConfiguration;
  }
  
  protected Context getContext()
  {
    return _context;
  }
  
  protected Class getServiceImplementationClass()
  {
    return _serviceImplementation;
  }
  
  protected ServiceLocator getLocator()
  {
    return _locator;
  }
}
