package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.MessageResource;

/**
 * This runtime exception is thrown when the service entry point implemetation class
 * cannot be instantiated for some reason. This is thrown by the EntryPointClient
 * and EntryPointFactory classes for a given implementation class.
 * 
 */
public final class EntryPointInstantiationException extends RuntimeException
{
  static final long serialVersionUID = 1L;
  private String _serviceImplementationClassName;

    public EntryPointInstantiationException
        (Class   serviceImplementationClass,
         Throwable cause)
    {
        // The message is built from the class name and the cause, so neither argument may be null
        // for the name lookup.
        super(getExceptionMessage().getText
              (getExceptionParameters(serviceImplementationClass.getName(), cause)),cause);
        _serviceImplementationClassName = serviceImplementationClass.getName();
    }

    public String getServiceImplementationClassName()
    {
        return _serviceImplementationClassName;
    }

    public String getLocalizedMessage()
    {
        // The text is rebuilt on every call from the stored class name and cause, rather than
        // returning the message fixed at construction.
        return getMessageResource().getText(getMessageParameters());
    }

    protected MessageResource getMessageResource()
    {
      return getExceptionMessage();
    }
  
    protected Object[] getMessageParameters()
    {
      return getExceptionParameters(_serviceImplementationClassName, getCause());
    }
    
    private static ErrorMessage getExceptionMessage()
    {
      return Strings.E_ENTRY_POINT_INSTANTIATION;
    }
  
    private static Object[] getExceptionParameters
      (String serviceImplementationClassName,
       Throwable cause)
    {
      return new Object[] {serviceImplementationClassName,
                           cause};
    }
}
