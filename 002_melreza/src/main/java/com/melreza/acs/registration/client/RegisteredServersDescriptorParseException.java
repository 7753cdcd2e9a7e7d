package com.melreza.acs.registration.client;

/**
 * Thrown when the registered servers file is not well-formed or holds a value that cannot be read.
 */
public class RegisteredServersDescriptorParseException extends Exception
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * @param cause   the failure
   * @param message the detail message, or null for the cause's text
   */
  public RegisteredServersDescriptorParseException(Throwable cause, String message)
  {
    super(message == null && cause != null ? cause.toString() : message, cause);
  }
}
