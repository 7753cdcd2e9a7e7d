package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;
import com.melreza.asb.util.logging.LoggableException;

/**
 * <p>This exception indicates a problem occurred while attempting to bind
 * the entry point to its implementation.</p>
 *
 */
public final class CannotBindEntryPointException extends LoggableException {

  /**
   * <p>Serialization version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * <p>The implementer of the entry point.</p>
   */
  private String _bindingImplementationClassName;

  /**
   * <p>Constructs a new exception for which <code>getBindingImplementationClassName()</code>
   * returns the fully-qualified name of the entry point implementer to which the entry point
   * binding failed, and <code>getCause()</code> returns the throwable that caused
   * the attempt to bind the entry point to be aborted.</p>
   *
   * @param bindingImplementationClassName
   * the fully-qualified name of the entry point implementer to which the entry point
   * binding failed.
   *
   * @param cause
   * the throwable that caused the attempt to bind the entry point to be aborted.
   */
  public CannotBindEntryPointException(String bindingImplementationClassName, Throwable cause) {
    // The message is built through static helpers because no instance state can be used before
    // super returns. The cause serves both as the second message parameter and as the chained
    // cause.
    super(getExceptionMessage().getText(getExceptionParameters(bindingImplementationClassName, cause)), cause);
    _bindingImplementationClassName = bindingImplementationClassName;
  }

  /**
   * <p>Returns the fully-qualified name of the entry point implementer to which the entry point
   * binding failed.</p>
   *
   * @return the fully-qualified name of the entry point implementer to which the entry point
   * binding failed.
   */
  public String getBindingImplementationClassName() {
    return _bindingImplementationClassName;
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
    // Rebuilds the same parameters from the stored name and getCause, so a re-rendered message
    // matches the one built in the constructor.
    return getExceptionParameters(_bindingImplementationClassName, getCause());
  }

  /**
   * <p>Returns the template for the exception's message.</p>
   *
   * @return the template for the exception's message.
   */
  private static ErrorMessage getExceptionMessage() {
    return Strings.E_CANNOT_BIND_ENTRY_POINT;
  }

  /**
   * <p>Returns an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   *
   * @return an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   */
  private static Object[] getExceptionParameters(String bindingImplementationClassName, Throwable cause) {
    // The template expects the implementer's class name first and the cause second.
    return new Object[]{
      bindingImplementationClassName,
      cause
    };
  }
}
