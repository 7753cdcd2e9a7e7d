/*
 * Checks how ExceptionHelper classifies a failure by looking through its cause chain. It matches
 * either by the actual exception class or by a class name that appears only at the start of a
 * cause's message. The text helper builds such message-only chains, while the other tests use real
 * exception objects, including a CORBA system exception for the recoverability check.
 */
package com.melreza.asb.util.common;

import static org.junit.Assert.*;

import java.net.ConnectException;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;

import com.melreza.xmeta.exception.data.DatabaseDeadlockException;

public class ExceptionHelperTest {

    /**
     * Wraps a cause whose message reads like the toString of the named class, such as
     * "com.melreza.xmeta.query.QueryException: failed", so classification can only go by text.
     */
    private static Exception text(String name) {
        return new Exception("wrapped", new RuntimeException(name + ": failed"));
    }

    @Test
    public void classifiesRepositoryFailures() {
        Exception chain = new Exception("outer", new DatabaseDeadlockException("deadlock"));
        XMetaException x = ExceptionHelper.getXMetaException(chain);
        // The result is expected to carry the cause's class name and the cause's own message, not
        // the outer one.
        assertEquals(DatabaseDeadlockException.class.getName(), x.getName());
        assertEquals("deadlock", x.getMessage());
        assertTrue(ExceptionHelper.isRepositoryLockException(chain));
        assertFalse(ExceptionHelper.isRepositoryObjectNotFoundException(chain));

        String data = "com.melreza.xmeta.exception.data.";
        assertTrue(ExceptionHelper.isRepositoryLockException(text(data + "OptimisticLockException")));
        assertTrue(ExceptionHelper.isRepositoryLockException(text(data + "SessionLockException")));
        assertTrue(ExceptionHelper.isRepositoryObjectNotFoundException(text(data + "ObjectNotFoundException")));
        assertTrue(ExceptionHelper.isRepositoryObjectNotFoundException(text(data + "ObjectDoesNotExistException")));
        assertTrue(ExceptionHelper.isQueryException(text("com.melreza.xmeta.query.QueryException")));
        assertTrue(ExceptionHelper.isServiceException(text("com.melreza.xmeta.exception.ServiceException")));
        assertTrue(ExceptionHelper.isInconsistentGraphReadException(text(data + "InconsistentGraphReadException")));
        // When matched by text, the returned message is the outer exception's "wrapped", not the
        // cause's.
        assertEquals("wrapped", ExceptionHelper.getXMetaException(text("com.melreza.xmeta.query.QueryException")).getMessage());

        Exception plain = new Exception("plain", new IllegalStateException());
        assertNull(ExceptionHelper.getXMetaException(plain));
        // A chain with no repository cause and a null argument both give null rather than
        // throwing.
        assertNull(ExceptionHelper.getXMetaException(null));
        assertFalse(ExceptionHelper.isRepositoryLockException(plain));
    }

    @Test
    public void classifiesEnvironmentFailures() {
        assertTrue(ExceptionHelper.isDB2NotBoundException(new Exception(new DB2NotBoundException())));
        assertTrue(ExceptionHelper.isGraphicsEnvNotConfiguredException(new Exception(new GraphicsEnvNotConfiguredException())));
        assertFalse(ExceptionHelper.isDB2NotBoundException(new Exception("x")));
        assertFalse(ExceptionHelper.isGraphicsEnvNotConfiguredException(new Exception("x")));
        // The trace text is expected to begin with the exception's toString, which is the class
        // name followed by the message.
        assertTrue(ExceptionHelper.getTraceAsException(new Exception("boom")).getMessage().startsWith("java.lang.Exception: boom"));

        String was = "com.ibm.websphere.management.exception.ConnectorNotAvailableException";
        ConnectException refused = new ConnectException("Connection refused");
        // Both conditions are needed: the connector class name as the message and a
        // ConnectException as the cause; either one alone gives false.
        assertTrue(ExceptionHelper.isAdminServiceNotAvailableException(new Exception(was, refused)));
        assertFalse(ExceptionHelper.isAdminServiceNotAvailableException(new Exception(was)));
        assertFalse(ExceptionHelper.isAdminServiceNotAvailableException(new Exception(refused)));
    }

    @Test
    public void recoverableOnlyForCorbaCauseCompletedMaybe() {
        // Only a CORBA cause that completed maybe counts as recoverable; the same exception at the
        // top of the chain, rather than as a cause, does not.
        assertTrue(ExceptionHelper.isExceptionRecoverable(
            new Exception(new COMM_FAILURE(0, CompletionStatus.COMPLETED_MAYBE))));
        assertFalse(ExceptionHelper.isExceptionRecoverable(
            new Exception(new COMM_FAILURE(0, CompletionStatus.COMPLETED_NO))));
        assertFalse(ExceptionHelper.isExceptionRecoverable(new COMM_FAILURE(0, CompletionStatus.COMPLETED_MAYBE)));
        assertFalse(ExceptionHelper.isExceptionRecoverable(new Exception(new IllegalStateException())));
    }
}
