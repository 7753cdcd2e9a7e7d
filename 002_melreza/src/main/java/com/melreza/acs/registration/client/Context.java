package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBBindingConfig;

import java.io.Serializable;

/**
 * The registration context of a server: its host name and port, and the bindings fetched from it.
 */
public class Context implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String hostName;

  private long port;

  private ASBBindingConfig[] bindings;

  public Context(String hostName, long port)
  {
    this.hostName = hostName;
    this.port = port;
  }

  public String getHostName()
  {
    return hostName;
  }

  public long getPort()
  {
    return port;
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
