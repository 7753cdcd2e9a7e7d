/*
 * Builds the caching module's log and text messages once, when the class is initialized, by
 * reading keys from the "StringData" bundle through a single shared accessor. Each error, warn and
 * debug constant is resolved with a message key and the root log category from Constants. Reading
 * that category initializes Constants first, which loads its own "ConstantData" bundle. Callers
 * then use these ready-made message objects instead of looking up keys themselves.
 */
package com.melreza.asb.util.caching.resources;

import com.melreza.asb.util.format.DebugMessage;
import com.melreza.asb.util.format.ErrorMessage;
import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;
import com.melreza.asb.util.format.WarnMessage;

/**
 * Provides static access to the strings related to asb caching
 *
 */
public class Strings extends ResourceAccessor
{
    /**
     * Static fields are initialized in the order they are written, so this accessor must stay
     * above every message field; if it were moved below them, it would still be null when they
     * initialize and class loading would fail.
     */
    private static final Strings BUNDLE =
        new Strings("StringData");

    // Error messages
    public static final ErrorMessage E_NULL_CACHE_NAME =
        BUNDLE.getError("error.cacheManager.nullCacheName", Constants.ROOT_LOG_CATEGORY);
    /**
     * The key prefixes (cacheManager, cacheImpl, transactionManagerLookup) group the messages by
     * the part of the cache code that reports them, while all of them log under the same root
     * category.
     */
    public static final ErrorMessage E_BAD_CACHE_NAME =
        BUNDLE.getError("error.cacheManager.badCacheName", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_CACHE_NOT_FOUND =
        BUNDLE.getError("error.cacheManager.cacheNotFound", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_FAIL_TO_CREATE_CACHE =
        BUNDLE.getError("error.cacheManager.failToCreateCache", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_FAIL_TO_DELETE_CACHE =
        BUNDLE.getError("error.cacheManager.failToDeleteCache", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_PROBLEM_CREATING_CACHE =
        BUNDLE.getError("error.cacheImpl.problemCreatingCache", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_PROBLEM_WITH_CACHE =
        BUNDLE.getError("error.cacheImpl.problemWithCache", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_CACHE_MAXNODESREACHED =
        BUNDLE.getError("error.cacheImpl.maxNodesReached", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_FAIL_TO_CREATE_JNDI_CONTEXT =
        BUNDLE.getError("error.transactionManagerLookup.failToCreateJNDIContext", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_LOOKUP_TM_FAILED =
        BUNDLE.getError("error.transactionManagerLookup.lookupTMFailed", Constants.ROOT_LOG_CATEGORY);
    /**
     * These two errors pair with the WebSphere transaction-manager factory class names held in
     * Constants.
     */
    public static final ErrorMessage E_WEBSPHERE_TM_LOOKUP_FAILED =
        BUNDLE.getError("error.transactionManagerLookup.webSphereTMLookupFailed", Constants.ROOT_LOG_CATEGORY);
    public static final ErrorMessage E_WEBSPHERE_TM_ERROR =
        BUNDLE.getError("error.transactionManagerLookup.webSphereTMError", Constants.ROOT_LOG_CATEGORY);

    // Warn messages
    public static final WarnMessage W_CACHE_NOT_FOUND_WILL_CREATE =
        BUNDLE.getWarn("warn.cacheManager.cacheNotFoundWillCreate", Constants.ROOT_LOG_CATEGORY);
    /**
     * Warnings use getWarn with the same root category, so they are filtered under the same
     * logging hierarchy as the errors.
     */
    public static final WarnMessage W_CACHE_FIRE_EVENT_FAILED =
        BUNDLE.getWarn("warn.cacheImpl.doCacheFireEventFailed", Constants.ROOT_LOG_CATEGORY);

    // Debug messages
    public static final DebugMessage D_NEW_CACHE_CREATED =
        BUNDLE.getDebug("debug.newCacheCreated", Constants.ROOT_LOG_CATEGORY);

    /**
     * The key says "Was", which pairs this message with the WebSphere container caches named by
     * the JNDI constants in Constants.
     */
    public static final DebugMessage D_NEW_WAS_CACHE_CREATED =
        BUNDLE.getDebug("debug.newWasCacheCreated", Constants.ROOT_LOG_CATEGORY);

    public static final DebugMessage D_NEW_CACHE_STARTED =
        BUNDLE.getDebug("debug.newCacheStarted", Constants.ROOT_LOG_CATEGORY);

    public static final DebugMessage D_CACHE_UPDATED =
        BUNDLE.getDebug("debug.cacheUpdated", Constants.ROOT_LOG_CATEGORY);
    
    /**
     * The lookup debug messages come in trying/found pairs, one pair for each WebSphere factory
     * class constant in Constants (5.1, 5.0 and 4), plus a general lookup pair here.
     */
    public static final DebugMessage D_LOOKUP_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.lookupTM", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_FOUND_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.foundTM", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_TRYING_WS51_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.tryingWS51", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_FOUND_WS51_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.foundWS51", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_TRYING_WS50_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.tryingWS50", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_FOUND_WS50_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.foundWS50", Constants.ROOT_LOG_CATEGORY);
    public static final DebugMessage D_TRYING_WS4_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.tryingWS4", Constants.ROOT_LOG_CATEGORY);
    /**
     * This is the last log message; the text resource that follows is read with getText, which
     * takes only a key and no log category.
     */
    public static final DebugMessage D_FOUND_WS4_TM =
        BUNDLE.getDebug("debug.transactionManagerLookup.foundWS4", Constants.ROOT_LOG_CATEGORY);

    // text messages
    public static final TextResource IllegalArgumentException_MSG =
        BUNDLE.getText("msg.IllegalArgumentException.message");

    /**
     * Create a <code>Strings</code> instance.
     * 
     * @param bundleName The name of the resource bundle for this 
     *            accessor
     */
    public Strings(String bundleName)
    {
        // The bundle name is handed straight to ResourceAccessor, which resolves every key that
        // this instance is later asked for.
        super(bundleName);
    }
}
