package com.melreza.asb.util.caching.resources;

import com.melreza.asb.util.format.ResourceAccessor;

/**
 * Provides a constant value for used by asb caching.
 * 
 */
public class Constants extends ResourceAccessor
{
    /**
     * BUNDLE must stay declared above the fields that read it. Static fields initialize in textual
     * order, so a field placed earlier would call getValue on a null BUNDLE and the class would
     * fail to load.
     */
    private static final Constants BUNDLE =
        new Constants("ConstantData");

    /** Defines the Component name to be used in the create of Log objects */
    public static final String LOGGING_COMPONENT_NAME =
        BUNDLE.getValue("logging.component.name");

    /** Root for all log categories used in the cache manager */
    public static final String ROOT_LOG_CATEGORY =
        BUNDLE.getValue("logging.category.root");

    /** Defines the root name for cache instances */
    public static final String CACHE_NAME_PREFIX =
        BUNDLE.getValue("cache.name.prefix");

    /** The fully qualified classname for locating TM In WebSphere 5.1 */
    public static final String WS_FACTORY_CLASS_5_1 =
        "com.ibm.ws.Transaction.TransactionManagerFactory";

    /** The fully qualified classname for locating TM In WebSphere 5.0 */
    public static final String WS_FACTORY_CLASS_5_0 =
        "com.ibm.ejs.jts.jta.TransactionManagerFactory";
        
    /** The fully qualified classname for locating TM In WebSphere 4 */
    public static final String WS_FACTORY_CLASS_4 =
        "com.ibm.ejs.jts.jta.JTSXA";

    /** WebSphere container cache JNDI name prefix */
    public static final String WS_JNDINAME_CACHE_PREFIX = "asb/cache/";

    /** WebSphere container cache: local JNDI name */
    public static final String WS_JNDINAME_LOCALCACHE = "Local";

    /** WebSphere container cache: replicated JNDI name */
    public static final String WS_JNDINAME_REPLICATEDCACHE = "Replicated";

    /**
     * Constructs the <code>Constants</code>.
     * 
     * @param bundleName The name of the resource bundle corresponding to
     *         this accessor
     */
    public Constants(String bundleName)
    {
        // The constants above read only the "ConstantData" instance, never one built through this
        // constructor elsewhere.
        super(bundleName);
    }
}
