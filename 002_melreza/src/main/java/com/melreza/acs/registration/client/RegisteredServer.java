package com.melreza.acs.registration.client;

import java.io.Serializable;

/**
 * A server of the registered servers file, reached by its host name and port.
 */
public class RegisteredServer implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String hostName;

  private long port;

  public RegisteredServer(String hostName, long port)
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
}
