package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;

/**
 * <p>This exception indicates a problem occurred while attempting to load configuration
 * properties from a file.</p>
 *
 */
public final class CannotLoadPropertiesException extends ClientConfigurationException {

  /**
   * <p>Serial version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * <p>The configuration property file's path.</p>
   */
  private String _propertiesPath;

  /**
   * <p>Creates a new exception for which <code>getPropertiesPath()</code>
   * returns the path of the configuration property
   * file that could not be loaded.</p>
   *
   * @param propertiesPath
   * the path of the configuration property
   * file that could not be loaded.
   *
   * @param cause
   * the throwable that caused the attempt to load the properties
   * to fail.
   */
  public CannotLoadPropertiesException(String propertiesPath, Throwable cause) {
    // The message is built statically before super because instance fields are not yet set. The
    // cause is both a message parameter and the chained cause.
    super(getExceptionMessage().getText(getExceptionParameters(propertiesPath, cause)), cause);
    _propertiesPath = propertiesPath;
  }

  /**
   * <p>Returns the path of the property file that could not be loaded.</p>
   */
  public String getPropertiesPath() {
    return _propertiesPath;
  }

  /**
   * <p>Returns the template for this exception's message.</p>
   */
  protected MessageResource getMessageResource() {
    return getExceptionMessage();
  }

  /**
   * <p>Returns a list parameters that may be used to format
   * this exception's message.</p>
   *
   * @return a list parameters that may be used to format
   * this exception's message.
   */
  protected Object[] getMessageParameters() {
    // Uses the stored path and getCause, so the parameters equal those used in the constructor.
    return getExceptionParameters(_propertiesPath, getCause());
  }

  /**
   * <p>Returns the template for this exception's message.</p>
   *
   * @return the template for this exception's message.
   */
  private static ErrorMessage getExceptionMessage() {
    return Strings.E_CANNOT_LOAD_PROPERTIES;
  }

  /**
   * <p>Returns a list parameters that may be used to format
   * this exception's message.</p>
   *
   * @return a list parameters that may be used to format
   * this exception's message.
   */
  private static Object[] getExceptionParameters(String propertiesPath, Throwable cause) {
    // The template expects the path first and the cause second.
    return new Object[] {
      propertiesPath,
      cause
    };
  }
}
