package com.melreza.asb.util.common;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * JarLoader provides the ability to iteratively read in a jar file. 
 */
public class JarLoader 
{
    /**
     * One forward-only stream is shared by every lookup method. Each call starts where the
     * previous one stopped, and skipped entries cannot be revisited.
     */
    private JarInputStream jis = null;
    private Manifest manifest;
    
    /**
     * Public constructor, takes a jar byte array
     * @param jar array of bytes representing the jar
     */
    public JarLoader(byte[] jar) throws IOException
    {
        jis = new JarInputStream(new ByteArrayInputStream(jar));
    }
    
    /**
     * Public constructor, takes a jar file localtion
     * @param filepath file location of the jar file
     * @throws IOException
     */
    public JarLoader(String filepath) throws IOException
    {
        jis = new JarInputStream(new FileInputStream(filepath));
    }
    
    /**
     * Public constructor, takes a jar input stream
     * @param jis jar input stream
     * @throws IOException
     */
    public JarLoader(JarInputStream jis) throws IOException
    {
        this.jis = jis;
    }
    
    /**
     * Gets the next .class ClassData object from the jar stream. Reads from
     * the current position of the stream.
     *
     * Reading consumes entries out of the stream -- entries will never be repeated.
     * @returns ClassData object is a class is found; null if no additional classes found.
     * @throws IOException
     */
    public ClassData getNextClassData() throws IOException
    {
        // Directory and non-class entries are skipped here and are lost to later calls.
        JarEntry entry = jis.getNextJarEntry();
        while (entry != null)
        {
            if (!entry.isDirectory())
            {
                String entryName = entry.getName();
                // If the entry is a class file then return the class data.  
                //
                if (entryName.endsWith(".class"))
                {
                    // Strips the 6-character ".class" suffix, so "com/x/A.class" gives "com.x.A".
                    String className = entryName.substring(0,entryName.length() - 6).replace('/','.');

                    Resource jarEntryResource = new Resource(jis);
                    // The stream is positioned at this entry's data, and it reports end of input
                    // at the entry's end.
                    return new ClassData(className, jarEntryResource.getBytes((int)entry.getSize()));
                }
            }
            jis.closeEntry();
            entry = jis.getNextJarEntry();
        }        
        return null;
    }
    
    /**
     * Gets the byte[] of the named class from the jar stream. Reads from
     * the current position of the stream.
     *
     * Reading consumes entries out of the stream -- entries will never be repeated.
     * @param className class name to get the class byte[] for
     * @returns byte[] if the class is found; null if not found.
     * @throws IOException
     */
    public byte[] getClassBytes(String className) throws IOException
    {
        // Example: "com.x.A" becomes "com/x/A.class".
        String classPathName = className.replace('.','/').concat(".class");
        return getResource(classPathName);
    }
    
    /**
     * Gets a resource byte[] from the jar stream. Reads from the current
     * position of the stream
     * @param name name of the resource to get
     * @return byte[] of the resource if found; null if not found
     */
    public byte[] getResource(String name) throws IOException
    {
        JarEntry entry = jis.getNextJarEntry();
        while (entry != null)
        {
            if (!entry.isDirectory())
            {
                String entryName = entry.getName();
                // Requires an exact, case-sensitive match on the full entry path.
                if (entryName.equals(name))
                {
                    Resource jarEntryResource = new Resource(jis);
                    return jarEntryResource.getBytes((int)entry.getSize());
                }
            }
            jis.closeEntry();
            entry = jis.getNextJarEntry();
        }
        return null;
    }
    
    /**
     * Gets multiple resources from the jar stream. Reads from the current
     * position of the stream
     * @param names names of the resources to get
     * @return map of resource names to the byte[] for the resource
     */
    public Map getResources(List names) throws IOException
    {
        Map resources = new HashMap();
        // An empty list returns at once without touching the stream.
        if (names.isEmpty())
        {
            return resources;
        }
        // Otherwise the stream is read to its end even after all names are found, so nothing is
        // left for later calls.
        JarEntry entry = jis.getNextJarEntry();
        while (entry != null)
        {
            if (!entry.isDirectory())
            {
                String entryName = entry.getName();
                // With duplicate entry names, the first is kept. Names not in the jar are simply
                // absent from the map.
                if (names.contains(entryName) && !resources.containsKey(entryName))
                {
                    Resource jarEntryResource = new Resource(jis);
                    byte[] resourceContents = jarEntryResource.getBytes((int)entry.getSize());
                    resources.put(entryName, resourceContents);
                }
            }
            jis.closeEntry();
            entry = jis.getNextJarEntry();
        }
        return resources;
    }
    
    /**
     * Get the class names of the classes in the jar.  This does not close the
     * jar stream.  It only lists the names from the entry.  Classes are not loaded into the JVM.
     * @return String[] array of the names of the classes in the jar
     */
    public String[] getAllClasses() throws IOException 
    {        
        ArrayList classList = new ArrayList();
    
        JarEntry entry = jis.getNextJarEntry();
        while (entry != null)
        {
            if (!entry.isDirectory())
            {
                String entryName = entry.getName();
	            // If the entry is a class file then add its class name.  
                //
	            if (entryName.endsWith(".class"))
	            {
                    classList.add(ClassUtil.fromEntryToClassName(entryName));
	            }
            }
            jis.closeEntry();
            entry = jis.getNextJarEntry();
        }
        // Return the list of classes.
        //
        return (String[])classList.toArray(new String[0]);
    }
    
    /**
     * Get the Manifest from the Jar.  Null could be returned for any number of
     * reasons, but not limited to no manifest in the jar.
     * @return Manifest or null if not found.  Null could also be returned for
     *         for any number of other conditions.
     */
    public Manifest getManifest() 
    {
        if (manifest == null)
        {
            // Cached after the first call. JarInputStream finds the manifest at construction only
            // when it is among the first entries.
            manifest = jis.getManifest();
        }
        return manifest;
    }
    
    /**
     * Get the Manifest classpath entries.  These are used to optionally include
     * jars found in the main jar attached.
     * @return String[] of jar references as defined by manifest Class-Path.
     */
    public String[] getManifestClasspath()
    {    
        String[] rslt = null;
        if (getManifest() != null)
        {
            String cp = manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (cp != null)
            {
                ArrayList al = new ArrayList();
                // Class-Path is space-separated. The result is never null; it is empty when there
                // is no manifest or no attribute.
                StringTokenizer tok = new StringTokenizer(cp," ");
                while(tok.hasMoreElements())
                {
                    al.add(tok.nextToken().trim());
                }
                rslt = (String[])al.toArray(new String[al.size()]);
            }
        }
        if (rslt == null)
        {
            rslt = new String[0];
        }
        return rslt;
    }

    /**
     * Close the underlying Jar stream.
     */
    public void close() throws IOException
    {
        if (jis != null)
        {
            jis.close();
            // Null marks the loader as closed, so a repeated close, including the one from
            // finalize, does nothing.
            jis = null;
        }
    }
    
    @Override
    protected void finalize() throws Throwable 
    {
        try
        {
            close();
        }
        finally
        {
            super.finalize();
        }
    }
    
    public static class ClassData
    {
        private String className;
        private byte[] classBytes;
        
        /**
         * Keeps the array as given; no copy is made.
         */
        public ClassData(String name, byte[] bytes)
        {
            className = name;
            classBytes = bytes;
        }
        
        public String getClassName()
        {
            return className;
        }
        
        public byte[] getClassBytes()
        {
            return classBytes;
        }
    }
}
