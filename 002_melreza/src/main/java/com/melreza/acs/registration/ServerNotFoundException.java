package com.melreza.acs.registration;

/**
 * Thrown when no registered server answers the request, for example when no primary server is
 * registered.
 */
public class ServerNotFoundException extends Exception
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * @param message the detail message, or null for the default one
   */
  public ServerNotFoundException(String message)
  {
    super(message == null ? "No registered server found" : message);
  }
}
