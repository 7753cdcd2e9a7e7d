package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;

/**
 * <p>This exception indicates an attempt was made to bind a service entry point
 * to an implementation that doesn't implement the entry point.</p>
 *
 */
public final class DoesNotImplementEntryPointException extends ClientConfigurationException {


  /**
   * <p>Serialization version ID.</p>
   */
  static final long serialVersionUID = 1L;

  /**
   * <p>The fully-qualified name of the implementation class that
   * does not implement the service entry point.</p>
   */
  private String _serviceImplementationClassName;

  /**
   * <p>The fully-qualified name of the service interface [and entry point]
   * to which the implementation does not conform.</p>
   */
  private String _serviceInterfaceClassName;

  /**
   * <p>Creates a new exception indicating that an attempt was made to bind
   * an entry point to an implementation that does not implement the entry point.
   * The exception's <code>getServiceImplementationClassName()</code> method will
   * return the fully-qualified name of the implementation class that does not
   * conform to its interface, and the exception's <code>getServiceInterfaceClassName()</code>
   * method will return the fully-qualified name of the service interface (and entry point)
   * that the class does not conform to.</p>
   *
   * @param serviceImplementationClass
   * the class that does not implement the service entry point.
   *
   * @param serviceInterfaceClass
   * the service interface and entry point to which the implementation does not conform.
   */
  public DoesNotImplementEntryPointException(Class serviceImplementationClass,
    Class serviceInterfaceClass) {
    // Both classes must be non-null, since getName is called on each before anything is stored.
    // Unlike the sibling exceptions, no cause is chained, and the message parameters are just the
    // two names.
    super(getExceptionMessage().getText(getExceptionParameters(
        serviceImplementationClass.getName(), serviceInterfaceClass.getName())));
    // Names are stored instead of Class objects. getMessageParameters rebuilds the parameters from
    // them, so a re-rendered message matches the constructor's.
    _serviceImplementationClassName = serviceImplementationClass.getName();
    _serviceInterfaceClassName = serviceInterfaceClass.getName();
  }

  /**
   * <p>Returns the fully-qualified name of the implementation class that does not
   * conform to its interface.</p>
   *
   * @return the fully-qualified name of the implementation class that does not
   * conform to its interface.
   */
  public String getServiceImplementationClassName() {
    return _serviceImplementationClassName;
  }

  /**
   * <p>Returns the fully-qualified name of the service interface (and entry point)
   * that the class does not conform to.</p>
   *
   * @return the fully-qualified name of the service interface (and entry point)
   * that the class does not conform to.
   */
  public String getServiceInterfaceClassName() {
    return _serviceInterfaceClassName;
  }

  /**
   * <p>Returns the template for the exception's message.</p>
   */
  protected MessageResource getMessageResource() {
    return getExceptionMessage();
  }

  /**
   * <p>Returns an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.</p>
   */
  protected Object[] getMessageParameters() {
    // Keeps the same order as the constructor, so both renderings of the template agree.
    return getExceptionParameters(
        _serviceImplementationClassName,
        _serviceInterfaceClassName);
  }

  /**
   * <p>Returns the template for the exception's message.</p>
   *
   * @return the template for the exception's message.
   */
  private static ErrorMessage getExceptionMessage() {
    return Strings.E_DOES_NOT_IMPLEMENT_ENTRY_POINT;
  }

  /**
   * <p>Returns an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   *
   * @return an ordered list of parameters for the formatting
   * of the exception's message, as described by the exception's template.
   */
  private static Object[] getExceptionParameters(
      String serviceImplementationClassName, String serviceInterfaceClassName) {
    // The template expects the implementation class name first and the interface name second.
    return new Object[]{
      serviceImplementationClassName,
      serviceInterfaceClassName
    };
  }
}
