package com.melreza.asb.util.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * ExceptionHelper provides helpful utility methods to determine the type
 * of an XMeta PersistentStore exception.
 */
public final class ExceptionHelper
{
		/**
		 * Exceptions are matched by fully qualified class name, so no link to these classes is
		 * needed here, and subclasses of them are not matched.
		 */
		private static final String DATABASE_DEADLOCK_EXCEPTION = "com.melreza.xmeta.exception.data.DatabaseDeadlockException";
    private static final String OPTIMISTIC_LOCK_EXCEPTION      = "com.melreza.xmeta.exception.data.OptimisticLockException";
    private static final String SESSION_LOCK_EXCEPTION         = "com.melreza.xmeta.exception.data.SessionLockException";
    private static final String OBJECT_NOT_FOUND_EXCEPTION     = "com.melreza.xmeta.exception.data.ObjectNotFoundException";
    private static final String OBJECT_DOES_NOT_EXIST_EXCEPTION = "com.melreza.xmeta.exception.data.ObjectDoesNotExistException";
	
	/**
	 * Construct an <code>ExceptionHelper</code> instance.
	 */
	private ExceptionHelper()
	{
		super();
	}
	
    /**
     * Detect an XMeta persistent exception in the cause chain of the
     * <code>Throwable</code> parameter, or else in its stack trace.
     * 
     * @param e The <code>Throwable</code> to probe.
     * 
     * @return The detected <code>XMetaException</code> or <code>null</code>.
     */
    public static XMetaException getXMetaException(Throwable e)
    {
    	String className = null;
    	Throwable t = e;
        // Walks the cause chain starting from e itself; the first class that matches wins.
        while (t != null)
        {
        	className = t.getClass().getName();
        	if (className.equals(DATABASE_DEADLOCK_EXCEPTION) ||
        	    className.equals(OPTIMISTIC_LOCK_EXCEPTION)   ||
        	    className.equals(SESSION_LOCK_EXCEPTION)      || 
        		className.equals(OBJECT_DOES_NOT_EXIST_EXCEPTION) ||
        	    className.equals(OBJECT_NOT_FOUND_EXCEPTION)) 
        	{
        		return new XMetaException(className, t.getLocalizedMessage());
        	}
        	t = t.getCause();
        }
        
		// Fallback: searches the printed stack trace text, which also holds causes and messages.
		// When several names occur, the first in this order wins, and the message is taken from e.
		if (e != null)
		{
			StringWriter stringWriter = new StringWriter();
			PrintWriter  printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			String stackTrace = stringWriter.toString();
			className = null;
			if (stackTrace.indexOf(DATABASE_DEADLOCK_EXCEPTION) >= 0)
				className = DATABASE_DEADLOCK_EXCEPTION;
	        else if (stackTrace.indexOf(OPTIMISTIC_LOCK_EXCEPTION) >= 0)
	            className = OPTIMISTIC_LOCK_EXCEPTION;
	        else if (stackTrace.indexOf(SESSION_LOCK_EXCEPTION) >= 0)
	            className = SESSION_LOCK_EXCEPTION;
			else if (stackTrace.indexOf(OBJECT_NOT_FOUND_EXCEPTION) >= 0)
				className = OBJECT_NOT_FOUND_EXCEPTION ;
			else if (stackTrace.indexOf(OBJECT_DOES_NOT_EXIST_EXCEPTION) >= 0)
				className = OBJECT_DOES_NOT_EXIST_EXCEPTION ;
			if (className != null)
				return new XMetaException(className, e.getLocalizedMessage());
		}
    
        return null;
    }

    /**
     * Determine if any exception in the cause chain of the
     * <code>Throwable</code> parameter is due to an XMeta deadlock or lock exception.
     * 
     * @param e The <code>Throwable</code> to probe.
     * 
     * @return <code>true</code> if a lock exception was detected.
     */
    public static boolean isRepositoryLockException(Throwable e)
    {
    	// A match found only in the stack trace text also counts.
    	XMetaException xmetaException = getXMetaException(e);
		if (xmetaException != null && (xmetaException.getName().equals(DATABASE_DEADLOCK_EXCEPTION) || 
									  (xmetaException.getName().equals(OPTIMISTIC_LOCK_EXCEPTION)) ||
									  (xmetaException.getName().equals(SESSION_LOCK_EXCEPTION))))
		{
			return true;
		}
        return false;
    }

    /**
     * Determine if any exception in the cause chain of the
     * <code>Throwable</code> parameter is due to an XMeta object not found exception.
     * 
     * @param e The <code>Throwable</code> to probe.
     * 
     * @return <code>true</code> if an object not found exception was detected.
     */
    public static boolean isRepositoryObjectNotFoundException(Throwable e)
    {
    	// A match found only in the stack trace text also counts.
    	XMetaException xmetaException = getXMetaException(e);
		if (xmetaException != null && (xmetaException.getName().equals(OBJECT_DOES_NOT_EXIST_EXCEPTION) ||
									  (xmetaException.getName().equals(OBJECT_NOT_FOUND_EXCEPTION))))
		{
	        return true;
		}
    
        return false;
    }

    /**
	 * Prints the stack trace of the given exception in a String
	 * format. 
	 *  
	 * @param<code>Throwable</code>
	 * @return <code>String</code>
	 *  
	 */
    public static String getTraceAsString(Throwable throwable){
		
		StringWriter sWriter= new StringWriter();		
		
		PrintWriter pWriter= new PrintWriter(sWriter);
		
		// The finally block closes the writers after the string has been taken.
		try{
		
			throwable.printStackTrace(pWriter);			
			
			return sWriter.toString();
			
		}finally{
			
			try{
				
				pWriter.close();
				sWriter.close();
				
			}catch(Exception ex){
			}			
		}		
	}
	

	/**
	 * Prints the stack trace of the given exception in exception
	 * format. 
	 *  
	 * @param<code>Throwable</code>
	 * @return <code>SOAException</code>
	 *  
	 */
	public static SOAException getTraceAsException(Throwable throwable){
			
			// The trace becomes the message text of the new exception; throwable is not set as its
			// cause.
			return new SOAException(getTraceAsString(throwable));
	}
	

	
/**
	 * Checks if the given exception is a DB2NotBoundException
	 * 
	 * @param<code>Throwable</code>
	 * @return <code>boolean</code>
	 *  
	 */
	public static boolean isDB2NotBoundException(Throwable throwable){
		
		// Matches the class name anywhere in the printed trace, including causes and messages.
		String traceString= getTraceAsString(throwable);
		return traceString.indexOf(DB2NotBoundException.class.getName())>=0;
		
	}

/**
	 * Checks if the given exception is a GraphicsEnvNotConfiguredException
	 * 
	 * @param<code>Throwable</code>
	 * @return <code>boolean</code>
	 *  
	 */
	public static boolean isGraphicsEnvNotConfiguredException(Throwable throwable){
		
		String traceString= getTraceAsString(throwable);
		return traceString.indexOf(GraphicsEnvNotConfiguredException.class.getName())>=0;
		
	}
}
