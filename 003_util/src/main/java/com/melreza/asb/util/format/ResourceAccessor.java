package com.melreza.asb.util.format;

import java.util.ResourceBundle;

/**
 * Gives access to the texts of a resource bundle. The bundle name is
 * resolved in the package of the accessor's own class, so a subclass
 * <code>a.b.Strings</code> built with "StringData" reads
 * <code>a/b/StringData.properties</code>.
 */
public class ResourceAccessor
{
    private final String bundleName;

    private final ClassLoader loader;

    /**
     * Constructs an accessor for a bundle in the package of this class.
     *
     * @param bundleName The name of the resource bundle, without package
     */
    public ResourceAccessor(String bundleName)
    {
        String packageName = getClass().getPackage().getName();
        this.bundleName = packageName + "." + bundleName;
        this.loader = getClass().getClassLoader();
    }

    /**
     * Returns the plain text stored under a key.
     *
     * @param key The key in the bundle
     * @return the text
     * @throws java.util.MissingResourceException if the bundle or the key is missing
     */
    public String getValue(String key)
    {
        return ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), loader).getString(key);
    }

    /**
     * Returns the text stored under a key as a resource that formats its parameters.
     */
    public TextResource getText(String key)
    {
        return new TextResource(this, key);
    }

    /**
     * Returns the error message stored under a key.
     */
    public ErrorMessage getError(String key, String logCategory)
    {
        return new ErrorMessage(this, key, logCategory);
    }

    /**
     * Returns the warning message stored under a key.
     */
    public WarnMessage getWarn(String key, String logCategory)
    {
        return new WarnMessage(this, key, logCategory);
    }

    /**
     * Returns the debug message stored under a key.
     */
    public DebugMessage getDebug(String key, String logCategory)
    {
        return new DebugMessage(this, key, logCategory);
    }
}
