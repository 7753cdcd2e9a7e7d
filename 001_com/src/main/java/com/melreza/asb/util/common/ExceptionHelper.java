package com.melreza.asb.util.common;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.SystemException;

/**
 * Classifies failures by fully qualified class name strings, never by instanceof, so none of these
 * exception types has to be loadable here.
 */
public final class ExceptionHelper {
    private final static String DATABASE_DEADLOCK_EXCEPTION = "com.melreza.xmeta.exception.data.DatabaseDeadlockException";
    private final static String OPTIMISTIC_LOCK_EXCEPTION = "com.melreza.xmeta.exception.data.OptimisticLockException";
    private final static String SESSION_LOCK_EXCEPTION = "com.melreza.xmeta.exception.data.SessionLockException";
    private final static String OBJECT_NOT_FOUND_EXCEPTION = "com.melreza.xmeta.exception.data.ObjectNotFoundException";
    private final static String OBJECT_DOES_NOT_EXIST_EXCEPTION = "com.melreza.xmeta.exception.data.ObjectDoesNotExistException";
    private final static String QUERY_EXCEPTION = "com.melreza.xmeta.query.QueryException";
    private final static String SERVICE_EXCEPTION = "com.melreza.xmeta.exception.ServiceException";
    private final static String INCONSISTENT_GRAPH_READ_EXCEPTION = "com.melreza.xmeta.exception.data.InconsistentGraphReadException";

    private ExceptionHelper()
    {
    }

    // The getXMetaException method should be the only method that dives into these various exceptions.
    // Therefore, the is/getXXXException methods should call this method and take action using the strongly typed exception returned.
    public static XMetaException getXMetaException(Throwable e)
    {
    	// Note: this loops through the exception chain until the end of the chain is reached (the loop
    	// stops when t = t.getCause() is null).
        String className = null;
        // The walk starts at e itself, so the outermost matching exception in the cause chain
        // wins, and its own localized message is kept.
        for (Throwable t=e;t != null;t=t.getCause())
        {
            className = t.getClass().getName();
            // This is an exact name comparison, so a subclass of one of these types does not match
            // here.
            if (className.equals(DATABASE_DEADLOCK_EXCEPTION) ||
            	className.equals(OPTIMISTIC_LOCK_EXCEPTION) ||
            	className.equals(SESSION_LOCK_EXCEPTION) ||
            	className.equals(OBJECT_DOES_NOT_EXIST_EXCEPTION) ||
            	className.equals(OBJECT_NOT_FOUND_EXCEPTION) ||
            	className.equals(QUERY_EXCEPTION) ||
            	className.equals(SERVICE_EXCEPTION) ||
            	className.equals(INCONSISTENT_GRAPH_READ_EXCEPTION))
            {
                return new XMetaException(className, t.getLocalizedMessage());
            }
        }

        // If no exceptions were found from the repository service,
        // we will look at the stack trace to determine if the exception was one of the
        // repository service exceptions or not.
        if (e != null)
        {
            // The printed trace includes every "Caused by" entry and all message text, so a name
            // that appears only as text also matches here.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            String stackTrace = stringWriter.toString();

            className = null;

            // When several names occur, the first test in this order wins, not the first
            // occurrence in the text. The message comes from e, not from the exception that
            // carried the name.
            if (stackTrace.indexOf(DATABASE_DEADLOCK_EXCEPTION) >= 0)
            {
                className = DATABASE_DEADLOCK_EXCEPTION;
            }
            else if (stackTrace.indexOf(OPTIMISTIC_LOCK_EXCEPTION) >= 0)
            {
                className = OPTIMISTIC_LOCK_EXCEPTION;
            }
            else if (stackTrace.indexOf(SESSION_LOCK_EXCEPTION) >= 0)
            {
                className = SESSION_LOCK_EXCEPTION;
            }
            else if (stackTrace.indexOf(OBJECT_NOT_FOUND_EXCEPTION) >= 0)
            {
                className = OBJECT_NOT_FOUND_EXCEPTION;
            }
            else if (stackTrace.indexOf(OBJECT_DOES_NOT_EXIST_EXCEPTION) >= 0)
            {
                className = OBJECT_DOES_NOT_EXIST_EXCEPTION;
            }
            else if (stackTrace.indexOf(QUERY_EXCEPTION) >= 0)
            {
                className = QUERY_EXCEPTION;
            }
            else if (stackTrace.indexOf(SERVICE_EXCEPTION) >= 0)
            {
                className = SERVICE_EXCEPTION;
            }
            else if (stackTrace.indexOf(INCONSISTENT_GRAPH_READ_EXCEPTION) >= 0)
            {
                className = INCONSISTENT_GRAPH_READ_EXCEPTION;
            }
            if (className != null)
            {
                    return new XMetaException(className, e.getLocalizedMessage());
            }
        }
        // A null e, or no known name anywhere, gives null, and every is... method treats null as
        // false.
        return null;
    }

    /**
     * True for deadlock, optimistic-lock and session-lock failures.
     */
    public static boolean isRepositoryLockException(Throwable e)
    {
        XMetaException xmetaException = getXMetaException(e);
        if (xmetaException != null &&
            (xmetaException.getName().equals(DATABASE_DEADLOCK_EXCEPTION) ||
             xmetaException.getName().equals(OPTIMISTIC_LOCK_EXCEPTION) ||
             xmetaException.getName().equals(SESSION_LOCK_EXCEPTION)) )
        {
            return true;
        }
        return false;
    }

    /**
     * Both not-found variants count.
     */
    public static boolean isRepositoryObjectNotFoundException(Throwable e)
    {
        XMetaException xmetaException = getXMetaException(e);
        if (xmetaException != null &&
            (xmetaException.getName().equals(OBJECT_DOES_NOT_EXIST_EXCEPTION) ||
             xmetaException.getName().equals(OBJECT_NOT_FOUND_EXCEPTION)) )
        {
            return true;
        }
        return false;
    }

    public static boolean isQueryException(Throwable e)
    {
        XMetaException xmetaException = getXMetaException(e);
        if (xmetaException != null &&
            (xmetaException.getName().equals(QUERY_EXCEPTION)) )
        {
            return true;
        }
        return false;
    }

    public static boolean isServiceException(Throwable e)
    {
        XMetaException xmetaException = getXMetaException(e);
        if (xmetaException != null &&
            (xmetaException.getName().equals(SERVICE_EXCEPTION)) )
        {
            return true;
        }
        return false;
    }

    // Determines if this is an InconsistentGraphReadException exception
    public static boolean isInconsistentGraphReadException(Throwable e)
    {
       XMetaException xmetaException = getXMetaException(e);
       if (xmetaException != null &&
           (xmetaException.getName().equals(INCONSISTENT_GRAPH_READ_EXCEPTION)) )
       {
           return true;
       }
       return false;
    }
    

    /**
     * Returns the stack trace getting from the exception as a String.
     * @param throwable the exception
     * @return stack trace as String
     */
    public static String getTraceAsString(Throwable throwable)
    {
        // Precondition: throwable must be non-null.
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);

        try
        {
            // The string is taken here, before the finally block closes the writers. Closing a
            // StringWriter does not discard its contents.
            throwable.printStackTrace(pWriter);
            return sWriter.toString();
        }
        finally
        {
            try
            {
                pWriter.close();
                sWriter.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Returns the stack trace getting from the exception as an exception.
     * @param throwable the exception
     * @return stack trace as an exception
     */
    public static SOAException getTraceAsException(Throwable throwable)
    {
        return new SOAException(getTraceAsString(throwable));
    }

    public static boolean isDB2NotBoundException(Throwable throwable)
    {
        String traceString = getTraceAsString(throwable);
        // This is a substring match over the whole printed trace, so the name is found in any
        // cause or message text.
        return traceString.indexOf(DB2NotBoundException.class.getName()) >= 0;
    }

    /**
     * Checks to see if the exception is a GraphicsEnvNotConfiguredException or a descendent
     * by looking through the stack trace. 
     */
    public static boolean isGraphicsEnvNotConfiguredException(Throwable throwable){
    	String traceString = getTraceAsString(throwable);
    	return traceString.indexOf(GraphicsEnvNotConfiguredException.class.getName()) >= 0;
    }
    
    /**
     * Determine if this exception was thrown due to the server being unavailable.  If it does not throw
     * an error to say the RMI send was possible then a second run of the object could be performed; 
     * otherwise the request can be resent at a recoverable point.
     * @return true if recoverable; false otherwise
     */
    public static boolean isExceptionRecoverable(Throwable throwable)
    {
    	// Only the direct cause is inspected. Neither throwable itself nor deeper causes count.
    	Throwable cause = throwable.getCause();
    	if (cause instanceof SystemException)
    	{
    		SystemException corbaException = (SystemException)cause;

    		// COMPLETED_MAYBE means the server may or may not have run the request. The minor code
    		// is compared as a plain number.
    		if (corbaException.completed == CompletionStatus.COMPLETED_MAYBE ||
    				corbaException.minor == 1229066306)
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    public static boolean isAdminServiceNotAvailableException(Throwable throwable) {
    	String traceString = getTraceAsString(throwable);
    	String wasException = "com.ibm.websphere.management.exception.ConnectorNotAvailableException";
    	String javaException = "java.net.ConnectException: Connection refused";
    	
    	// Both texts must be present. The second includes its message text, so a differently
    	// worded refusal will not match.
    	return traceString.indexOf(wasException) >= 0 && traceString.indexOf(javaException) >= 0;
    }
}
