/*
 * Signals that the graphics environment is not configured. Both constructors and
 * getLocalizedMessage use the same Constants text, so the message never depends on the wrapped
 * cause.
 */
package com.melreza.asb.util.common;

import com.melreza.asb.util.common.resources.Constants;

public class GraphicsEnvNotConfiguredException extends SOAException{


    static final long serialVersionUID = 1;

    public GraphicsEnvNotConfiguredException()
    {
        super(Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText());
    }

    public GraphicsEnvNotConfiguredException(Throwable inner)
    {
        super(Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText(), inner);
    }

    @Override
    public String getLocalizedMessage()
    {
        return Constants.E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION.getText();
    }

}
