package com.melreza.asb.util.invocation;

/**
 * This is an abstract superclass for classes that provide access to the static
 * service entry points. A client identifies itself to the registration service
 * and to the registration helper (via methods to be implemented in subclasses)
 * to determine a dynamic binding to the entry point. Note that this dynamic binding
 * is a classloader issue. The subclass client of this class instantiates an instance of
 * the binding class, to prevent multiple instances to container resources, since entry
 * point classes are not required to be stateless.
 * 
 */
public abstract class EntryPointClient
{
  private Class bindingClass = null;
  private Object bindingObject = null;
  /**
   * Construct the client, resolving the binding of the entry point class
   * via the service locator passed into this constructor.
   * <p>
   * Subclasses of this class should not perform their own locating of the
   * service. This class is designed so that binding-only clients do not require
   * that the implementation jar file be available within the container classpath.
   * Moreover, one should note that it is desirable that the scope of the
   * classloader used to resolve the service entry point be as narrow as possible,
   * to minimize exposure to multiple versions of service classes. The service
   * locator passed into this constructor uniquely satisfies these requirements,
   * and therefore is supplied by the subclass of this class.
   * 
   * @param serviceImplLocator the service locator which uniquely identifies the
   * registration helper and classloader to be used for this binding
   * 
   * @throws DoesNotImplementEntryPointException thrown if the class resolved via
   * the service locator for entry point does not implement the entry point interface
   * @throws NoImplementationClassException thrown if the class resolved via
   * the service locator for does not exist
   * @throws CannotBindEntryPointException thrown if some fatal error occurs while
   * attempting to locate the service via the service locator supplied for this
   * constructor
   * @throws EntryPointInstantiationException thrown if the class resolved via
   * the service locator for cannot be instantiated for some reason
   */
  protected EntryPointClient(ServiceLocator serviceImplLocator)
    throws DoesNotImplementEntryPointException,
           NoImplementationClassException,
           CannotBindEntryPointException,
           EntryPointInstantiationException
  {
    // getClientName and getEntryPoint run inside this constructor, before subclass fields are
    // initialized. Their implementations must not depend on instance state.
    bindingClass =
        serviceImplLocator.bindService(getClientName(), getEntryPoint());
    try {
      // The binding class needs an accessible no-argument constructor. Each client creates and
      // keeps its own instance.
      bindingObject = bindingClass.newInstance();
    } catch (InstantiationException instantiationExc) {
      throw new EntryPointInstantiationException(bindingClass, instantiationExc);
    } catch (IllegalAccessException accessExc) {
      throw new EntryPointInstantiationException(bindingClass, accessExc);
    }
  }
  /**
   * This helper method is used by the registration helper to determine
   * which objects belong to a given client. The implementation of this
   * method searches the ancestry of the service class passed in as an
   * argument to determine if an object can be determined to be a client.
   * If an implementation object exists in the ancestry of the passed in
   * class object, then the passed-in object is a client implementation
   * object. Moreover, a client implementation object does not provide
   * an implementation. The implementation classes simply contain the client
   * name and entry point interface name as static variables. The
   * registration helper determines which object is a client implementation
   * class via this method, then subsequently determines if the entry point
   * interface and client name identified by the object match a registered
   * implementation. If so, the binding retrieved by the helper is loaded
   * by using the given classloader and an instance of this class is generated
   * to contain the resolved binding. A successful binding therefore depends
   * on some third party (the registration helper and implementation classloader)
   * to bridge the gap between the client jar file deployed via some packaging
   * framework, and the implementation deployed via some packaging mechanism
   * that the the client code is not aware of.
   * 
   * @param serviceClass the class object of interest
   * 
   * @return true if the object of interest is a client implementation class,
   * and false otherwise
   */
  static boolean isClient(Class serviceClass)
  {
    boolean result = false;
    // The search starts at the superclass, so EntryPointClient itself, interfaces and unrelated
    // classes all give false. Only proper subclasses, at any depth, count.
    for (Class ancestor = serviceClass.getSuperclass();(ancestor!=null) && !result;ancestor = ancestor.getSuperclass())
    {
       if (EntryPointClient.class.equals(ancestor)) {
           result = true;
           break;
       }
    }
    return result;
  }
  /**
   * Provides subclasses of this class with access to the generated service
   * binding object.
   * 
   * @return the service binding object
   */
  protected Object getBindingObject() {
     // This is the same instance for the client's lifetime and is never replaced.
     return bindingObject;
  }
  /**
   * Provides subclasses of this class with access to the generated service
   * binding class. This binding class is the class that the implementation
   * registration helper used to create this client's entry point instance.
   * 
   * @return the binding class resolved by the registration helper
   */
  protected Class getBindingClass() {
     return bindingClass;
  }
  
  /**
   * Required by subclasses, returns the registered name of the client, which is associated with
   * the ASB registration helper required to complete resolution of this client's
   * entry point binding. This method should be implemented by subclasses to identify
   * the client's registration helper with the implementation.
   * 
   * @return the client's registered name
   */
  protected abstract String getClientName();
  /**
   * Required by subclasses, returns a string that identifies the registration helper
   * and the classloader formed by the serviceImplLocator passed into the constructor
   * of this class to resolve bindings.
   * <p>
   * This string identifies the name of the static
	 * service entry point whose implementation on the container side this client
	 * seeks to resolve.
   * 
   * @return the fully-qualified entry point name
   */
  protected abstract String getEntryPoint();
  
}
