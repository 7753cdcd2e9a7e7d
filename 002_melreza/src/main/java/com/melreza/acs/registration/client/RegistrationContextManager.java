package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBBindingConfig;
import com.melreza.acs.registration.ASBBindingType;
import com.melreza.acs.registration.ConfigProperty;
import com.melreza.acs.registration.ServerNotFoundException;

/**
 * Manages the registration context
 */
public class RegistrationContextManager
{
  ///////////////////////////////////////////////////////////////////////////////////////////
  // MEMBERS
  ///////////////////////////////////////////////////////////////////////////////////////////
  protected static ThreadLocal _context = new ThreadLocal()
  {
    // Each thread starts without a context, so getContext falls back to the shared primary server
    // context.
    protected synchronized Object initialValue()
    {
      return null;
    }
  };

  /**
   * This stores the context for the primary server, we don't want to set it in _context which is thread local because of background threads
   */
  protected static Context _primaryContext = null;

  ///////////////////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  ///////////////////////////////////////////////////////////////////////////////////////////
  /**
   * Used to set the current context in this thread
   *
   * @param hostName the server host name, or null to reset the context
   * @param port     the server port
   * @throws RegistrationContextManagerException
   *         if the binding properties cannot be obtained
   */
  public static void setContext(String hostName, long port) throws RegistrationContextManagerException
  {
    // if the hostName passed in is null, reset the context
    if (hostName == null)
    {
      resetContext();
    }
    else
    {
      // create a new context
      Context context = new Context(hostName, port);
      // The thread's context is replaced only after the bindings are fetched; on failure the
      // earlier context stays.
      try
      {
        // set the context
        setContext(context, hostName, port);
        // save the context in this thread
        _context.set(context);
      }
      catch (RegistrationHelperException e)
      {
        throw new RegistrationContextManagerException(e, null);
      }
    }
  }

  /**
   * @return the context of this thread, or the primary server context if none is set
   */
  public static Context getContext()
  {
    if (_context.get() == null)
    {
      //set the primary context for background threads
      if (_primaryContext == null)
      {
        // Built lazily and shared by all threads. A failed lookup leaves it null, so it is tried
        // again on the next call.
        _primaryContext = getPrimaryServerContext();
      }

      return _primaryContext;

    }
    else
    {
      return (Context) _context.get();
    }
  }

  /**
   * @return the configuration properties of the EJB binding of the current context, or null
   */
  public static ConfigProperty[] getEJBProperties()
  {
    Context ctx = RegistrationContextManager.getContext();

    // if there is no context, return null
    if (ctx == null)
    {
      return null;
    }

    // if for some reason there are no bindings, return null
    ASBBindingConfig[] bindings = ctx.getBindings();

    if (bindings == null || bindings.length == 0)
    {
      return null;
    }

    // loop through the bindings to find the EJB binding
    for (int i = 0; i < bindings.length; i++)
    {
      // An identity comparison; it works because EJB is the single registered instance, which
      // readResolve keeps after deserialisation.
      if (bindings[i].getBindingType() == ASBBindingType.EJB)
      {
        // once we find it, return the binding
        return bindings[i].getConfigProperties();
      }
    }

    return null;
  }

  /**
   * reset the registration helper context
   */
  public static void resetContext()
  {
    // Clears only this thread; the shared primary context is kept.
    _context.set(null);
  }

  // Gets the primary server, then finds the bindings
  protected static Context getPrimaryServerContext()
  {
    // Use the binding info from the primary server
    RegisteredServer primaryServer;
    try
    {
      // Any lookup failure gives a null context, so getEJBProperties then returns null.
      primaryServer = RegistrationHelper.getPrimaryRegisteredServer();
    }
    catch (ServerNotFoundException e)
    {
      // Should the exception be logged?
      return null;
    }
    catch (FileLockException e)
    {
      // Should the exception be logged?
      return null;
    }
    catch (RegistrationHelperException e)
    {
      // Should the exception be logged?
      return null;
    }

    Context primaryContext = new Context(primaryServer.getHostName(), primaryServer.getPort());

    try
    {
      // set the context
      setContext(primaryContext, primaryServer.getHostName(), primaryServer.getPort());
    }
    catch (RegistrationHelperException e)
    {
      // Should the exception be logged?
      return null;
    }

    return primaryContext;
  }

  // Sets the context's bindings with the given host name and port
  private static void setContext(Context context, String hostName, long port) throws RegistrationHelperException
  {
    // The context always gets exactly one binding, of type EJB, built from the host and port.
    ASBBindingConfig ejbBinding = new ASBBindingConfig();
    ConfigProperty[] configProps = RegistrationHelper.getBindingConfigProperties(hostName, port);

    ejbBinding.setBindingType(ASBBindingType.EJB);
    ejbBinding.setConfigProperties(configProps);

    context.setBindings(new ASBBindingConfig[]
    {
      ejbBinding
    });
  }
}
