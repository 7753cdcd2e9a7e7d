package com.melreza.asb.util.invocation;

import com.melreza.asb.util.logging.LoggableException;

/**
 * <p>This exception indicates a problem with a client's configuration.</p>
 *
 */
public abstract class ClientConfigurationException extends LoggableException {

  /**
   * <p>Serialization version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * @param message the exception's message.
   */
  protected ClientConfigurationException(String message) {
    super(message);
  }

  /**
   * @param message the exception's message.
   * @param cause the throwable that caused this exception.
   */
  protected ClientConfigurationException(String message, Throwable cause) {
    super(message, cause);
  }
}
