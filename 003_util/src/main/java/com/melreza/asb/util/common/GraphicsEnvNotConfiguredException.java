package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Constants;

/**
 * This exception is thrown if a display device does not exist
 */
public class GraphicsEnvNotConfiguredException extends SOAException {
    static final long serialVersionUID = 1L;

    /**
     * Constructor for <code>GraphicsEnvNotConfiguredException</code>.
     */

    public GraphicsEnvNotConfiguredException() {
        // The message always comes from the E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION text; no
        // custom message can be passed.
        super(Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText());
    }

    /**
     * Constructor for <code>GraphicsEnvNotConfiguredException</code>.
     *
     * @param inner <code>Throwable</code> method exception.
     */
    public GraphicsEnvNotConfiguredException(Throwable inner) {
        super(Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText(), inner);
    }

    /**
     * returns the localized exception message.
     *
     * @return <code>String</code>
     */
    public String getLocalizedMessage() {
        // Returns the resource text, whatever inner cause was given.
        return Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText();
    }
}
