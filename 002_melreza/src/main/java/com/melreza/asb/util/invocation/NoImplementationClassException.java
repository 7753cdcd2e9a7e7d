package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;
import com.melreza.asb.util.logging.LoggableException;

/**
 * <p>This exception indicates that the implementation class of a service entry point
 * could not be found.</p>
 *
 */
public final class NoImplementationClassException extends LoggableException {

  /**
   * <p>Serialization version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * <p>The fully-qualified name of the implementation class that was not found.</p>
   */
  private String _serviceImplementationClassName;

  /**
   * @param serviceImplementationClassName
   * the fully-qualified name of the implementation class that was not found.
   *
   * @param cause
   * the throwable that caused the search to fail.
   */
  public NoImplementationClassException(String serviceImplementationClassName, Throwable cause) {
    super(getExceptionMessage().getText(getExceptionParameters(serviceImplementationClassName, cause)), cause);
    _serviceImplementationClassName = serviceImplementationClassName;
  }

  protected MessageResource getMessageResource() {
    return getExceptionMessage();
  }

  protected Object[] getMessageParameters() {
    return getExceptionParameters(_serviceImplementationClassName, getCause());
  }

  private static ErrorMessage getExceptionMessage() {
    return Strings.E_NO_IMPLEMENTATION_CLASS;
  }

  private static Object[] getExceptionParameters(String serviceImplementationClassName, Throwable cause) {
    return new Object[]{
      serviceImplementationClassName,
      cause
    };
  }
}
