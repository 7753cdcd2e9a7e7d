package com.melreza.acs.registration.client;

/**
 * Thrown when the registered servers or a registration servlet cannot be read.
 */
public class RegistrationHelperException extends Exception
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * @param cause   the failure
   * @param message the detail message, or null for the cause's text
   */
  public RegistrationHelperException(Throwable cause, String message)
  {
    super(message == null && cause != null ? cause.toString() : message, cause);
  }
}
