package com.melreza.asb.util.invocation;

import com.melreza.acs.registration.client.Context;

/**
 * Locates and binds the implementations of service entry points. The caller supplies
 * its own locator (see <code>EntryPointFactory.createLocator()</code> and the
 * <code>EntryPointClient</code> constructor); it names the classloader and the
 * registration helper used to resolve the bindings.
 * 
 */
public interface ServiceLocator
{
  /**
   * Returns the implementation class of a client's entry point.
   * 
   * @param clientName the registered name of the client
   * @param entryPoint the fully-qualified entry point name
   * @return the implementation class
   */
  Class locateService(String clientName, String entryPoint)
    throws NoImplementationClassException,
           DoesNotImplementEntryPointException,
           CannotBindEntryPointException;

  /**
   * Returns the binding class of a client's entry point.
   * 
   * @param clientName the registered name of the client
   * @param entryPoint the fully-qualified entry point name
   * @return the binding class
   */
  Class bindService(String clientName, String entryPoint)
    throws NoImplementationClassException,
           DoesNotImplementEntryPointException,
           CannotBindEntryPointException;

  /**
   * Returns the client configuration of this locator.
   */
  ClientConfiguration getConfiguration();

  /**
   * Returns the registration context of this locator, or null.
   */
  Context getContext();
}
