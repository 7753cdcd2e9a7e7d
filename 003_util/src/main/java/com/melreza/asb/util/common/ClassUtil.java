package com.melreza.asb.util.common;

import java.io.File;
import java.net.URL;

/**
 * Helpers for class names and class locations.
 */
public class ClassUtil
{
    private ClassUtil()
    {
    }

    /**
     * Turns the name of a class entry of a jar into a class name:
     * "com/x/A.class" gives "com.x.A".
     *
     * @param entryName the entry name
     * @return the class name
     */
    public static String fromEntryToClassName(String entryName)
    {
        String name = entryName;
        if (name.endsWith(".class"))
        {
            name = name.substring(0, name.length() - ".class".length());
        }
        return name.replace('/', '.').replace('\\', '.');
    }

    /**
     * Returns the directory or jar on the class path that holds a class.
     *
     * @param loader the class loader to ask
     * @param cls the class
     * @return the path of the directory or jar, or null if the class file is not found
     */
    public static String reflectClasspath(ClassLoader loader, Class cls)
    {
        String entry = cls.getName().replace('.', '/') + ".class";
        URL url = loader.getResource(entry);
        if (url == null)
        {
            return null;
        }
        String path = url.toExternalForm();
        try
        {
            if (path.startsWith("jar:"))
            {
                path = path.substring("jar:".length(), path.indexOf("!/"));
                return new File(new URL(path).toURI()).getPath();
            }
            File file = new File(url.toURI());
            String filePath = file.getPath();
            return filePath.substring(0, filePath.length() - entry.length() - 1);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
