package com.melreza.asb.util.invocation;

import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.ResourceAccessor;

/**
 * The messages of the entry point invocation, loaded from the resource bundle
 * named StringData.
 */
public class Strings extends ResourceAccessor
{
    // BUNDLE and LOG_CATEGORY must stay above the fields that read them.
    private static final Strings BUNDLE = new Strings("StringData");

    private static final String LOG_CATEGORY = "com.melreza.asb.util.invocation";

    /** {0} is the implementer's class name, {1} the cause */
    public static final ErrorMessage E_CANNOT_BIND_ENTRY_POINT =
        BUNDLE.getError("error.cannotBindEntryPoint", LOG_CATEGORY);

    /** {0} is the properties path, {1} the cause */
    public static final ErrorMessage E_CANNOT_LOAD_PROPERTIES =
        BUNDLE.getError("error.cannotLoadProperties", LOG_CATEGORY);

    /** {0} is the implementation class name, {1} the entry point name */
    public static final ErrorMessage E_DOES_NOT_IMPLEMENT_ENTRY_POINT =
        BUNDLE.getError("error.doesNotImplementEntryPoint", LOG_CATEGORY);

    /** {0} is the client class name, {1} the cause */
    public static final ErrorMessage E_ENTRY_POINT_CLIENT_NOT_FOUND =
        BUNDLE.getError("error.entryPointClientNotFound", LOG_CATEGORY);

    /** {0} is the implementation class name, {1} the cause */
    public static final ErrorMessage E_ENTRY_POINT_INSTANTIATION =
        BUNDLE.getError("error.entryPointInstantiation", LOG_CATEGORY);

    /** {0} is the implementation class name, {1} the cause */
    public static final ErrorMessage E_NO_IMPLEMENTATION_CLASS =
        BUNDLE.getError("error.noImplementationClass", LOG_CATEGORY);

    /**
     * Constructs the <code>Strings</code>.
     *
     * @param bundleName The name of the resource bundle
     */
    public Strings(String bundleName)
    {
        super(bundleName);
    }
}
