package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Constants;

/**
 * Exception signalling a DB2 not bound error.
 */
public class DB2NotBoundException extends SOAException {
     static final long serialVersionUID = 1L;
   /**
     * Constructor for <code>DB2NotBoundException</code>.
     */
    public DB2NotBoundException()
    {
        // The message always comes from the E_DB2_NOT_BOUND_EXCEPTION text; no custom message can
        // be passed.
        super(Constants.E_DB2_NOT_BOUND_EXCEPTION.getText());
    }

    /**
     * Constructor for <code>DB2NotBoundException</code>.
     *
     * @param inner <code>Throwable</code> 
     */
    public DB2NotBoundException(Throwable inner)
    {
        super(Constants.E_DB2_NOT_BOUND_EXCEPTION.getText(), inner);
    }

    /**
     * returns the localized exception message.
     *
     * @return <code>String</code>
     */
    public String getLocalizedMessage()
    {
        // Returns the resource text, whatever inner cause was given.
        return Constants.E_DB2_NOT_BOUND_EXCEPTION.getText();
    }
}
