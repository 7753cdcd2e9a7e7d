package com.melreza.asb.util.common.resources;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * Constants and texts of the common helpers, loaded from the resource
 * bundle named ConstantData.
 */
public class Constants extends ResourceAccessor
{
    // BUNDLE must stay above the fields that read it.
    private static final Constants BUNDLE = new Constants("ConstantData");

    /** Separates the hours and minutes of a time zone offset */
    public static final String COLON_CHAR = BUNDLE.getValue("colon.char");

    /** The time zone text; {0} is the offset */
    public static final TextResource TIMEZONE_STRING = BUNDLE.getText("timezone.string");

    /** The message of DB2NotBoundException */
    public static final TextResource E_DB2_NOT_BOUND_EXCEPTION = BUNDLE.getText("exception.db2NotBound");

    /** The message of GraphicsEnvNotConfiguredException */
    public static final TextResource E_GRAPHICS_ENV_NOT_CONFIGURED_EXCEPTION = BUNDLE.getText("exception.graphicsEnvNotConfigured");

    /** A temporary directory could not be made; {0} and {1} are the places tried */
    public static final TextResource FAILED_TO_CREATE_TEMPORARY_DIRECTORY = BUNDLE.getText("error.failedToCreateTemporaryDirectory");

    /**
     * Constructs the <code>Constants</code>.
     *
     * @param bundleName The name of the resource bundle
     */
    public Constants(String bundleName)
    {
        super(bundleName);
    }
}
