package com.melreza.acs.registration.client;

/**
 * Thrown when the registration context of a server cannot be set.
 */
public class RegistrationContextManagerException extends Exception
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * @param cause   the failure
   * @param message the detail message, or null for the cause's text
   */
  public RegistrationContextManagerException(Throwable cause, String message)
  {
    super(message == null && cause != null ? cause.toString() : message, cause);
  }
}
