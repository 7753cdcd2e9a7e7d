package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBBindingConfig;

/**
 * The registration context of a server: its host name and port, and the bindings fetched from it.
 */
public class Context extends RegisteredServer
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private ASBBindingConfig[] bindings;

  public Context(String hostName, long port)
  {
    super(hostName, port);
  }

  public ASBBindingConfig[] getBindings()
  {
    return bindings;
  }

  public void setBindings(ASBBindingConfig[] bindings)
  {
    this.bindings = bindings;
  }
}
