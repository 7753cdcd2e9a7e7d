package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;
import com.melreza.asb.util.logging.LoggableException;

/**
 * <p>This exception indicates that an attempt was made to construct an entry point
 * service client, but the client implementation class could not be found.</p>
 *
 */
public final class EntryPointClientNotFoundException extends LoggableException {

  /**
   * <p>Serialization version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * <p>The fully-qualified name of the client implementation class for service's entry point.</p>
   */
  private String _clientImplementationClassName;

  /**
   * <p>Creates a new exception for which <code>getClientImplementationClassName()</code>
   * returns the fully-qualified name of the client implementation class of the service's
   * entry point for which the binding failed, and <code>getCause()</code> returns
   * the throwable that caused the attempt to bind the entry point to be aborted.</p>
   *
   * @param clientImplementationClassName
   * the fully-qualified name of the client implementation class of the service's
   * entry point for which the binding failed.
   *
   * @param cause
   * the throwable that caused the attempt to bind the client to be aborted.
   */
  public EntryPointClientNotFoundException(String clientImplementationClassName, Throwable cause) {
    // The message is built statically because instance fields cannot be used before super returns.
    // The cause is both a message parameter and the chained cause.
    super(getExceptionMessage().getText(getExceptionParameters(clientImplementationClassName, cause)), cause);
    _clientImplementationClassName = clientImplementationClassName;
  }

  /**
   * <p>Returns the fully-qualified name of the client implementation class of the service's
   * entry point for which the binding failed.</p>
   *
   * @return the fully-qualified name of the client implementation class of the service's
   * entry point for which the binding failed.
   */
  public String getClientImplementationClassName() {
    return _clientImplementationClassName;
  }

  /**
   * <p>Returns the template for the exception's message.</p>
   *
   * @return the template for the exception's message.
   */
  protected MessageResource getMessageResource() {
    return getExceptionMessage();
  }

  /**
   * <p>Returns an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.</p>
   */
  protected Object[] getMessageParameters() {
    // Rebuilt from the stored class name and getCause, so it equals the parameters used at
    // construction.
    return getExceptionParameters(_clientImplementationClassName, getCause());
  }

  /**
   * <p>Returns the template for the exception's message.</p>
   *
   * @return the template for the exception's message.
   */
  private static ErrorMessage getExceptionMessage() {
    return Strings.E_ENTRY_POINT_CLIENT_NOT_FOUND;
  }

  /**
   * <p>Returns an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   *
   * @return an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   */
  private static Object[] getExceptionParameters(String clientImplementationClassName, Throwable cause) {
    // The template expects the client class name first and the cause second.
    return new Object[]{
      clientImplementationClassName,
      cause
    };
  }
}
