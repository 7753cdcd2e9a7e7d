package com.melreza.asb.util.invocation.ejb;

import com.melreza.asb.util.invocation.ClientConfiguration;

import java.util.Hashtable;

/**
 * The client configuration of EJB-backed services: the JNDI environment and the JNDI
 * names of each entry point.
 * 
 */
public interface EJBClientConfiguration extends ClientConfiguration
{
  /**
   * Returns the JNDI environment, or null to take it from the registration context.
   */
  Hashtable getEnvironment();

  /**
   * Returns the JNDI name of the entry point's home.
   */
  String getJndiName(String entryPoint);

  /**
   * Returns the JNDI name of the entry point's implementation home.
   */
  String getImplJndiName(String entryPoint);

  /**
   * Returns the JNDI name of the entry point's local home, or null if there is none.
   */
  String getLocalJndiName(String entryPoint);
}
