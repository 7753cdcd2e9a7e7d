package com.melreza.asb.util.invocation;

import com.melreza.asb.util.common.ClassUtil;

import java.io.File;

/**
 * This class is used to obtain configuration values.  
 * 
 */
public class Configuration
{
	private static final String DEFAULT_VERSION = "8.x";
	
	/**
	 * Returns the installation home path using the default version.
	 * 
	 * @return the installation home path, with segments separated by the operating
	 * specific file separator character, usually "/" or "\"
	 */
	public static String getAsbHome() {
	   // The version argument is not used by the search, so both overloads return the same path.
	   return getAsbHome(DEFAULT_VERSION);
	}
	/**
	 * Returns the installation home path. Starting from the classpath location of
	 * this class, up to four parent directories are searched for one named "target",
	 * "ASBNode" or "ASBServer".
	 * 
	 * @param version the product version
	 * @return the installation home path, with segments separated by the operating
	 * specific file separator character, usually "/" or "\"
	 */
	public static String getAsbHome(String version) {
		File path = new File(ClassUtil.reflectClasspath(Configuration.class.getClassLoader(),Configuration.class)).getAbsoluteFile();
		// The start directory and its first three parents are checked. For /a/b/c/d/e/f the checks
		// are f, e, d and c; if none matches, b is returned unchecked. The search stops at the root.
		for (int index=0; index!=4 && path.getParentFile() != null; index++) {
			// "target" must match exactly, while the other two names ignore case.
			if ("target".equals(path.getName()) || "ASBNode".equalsIgnoreCase(path.getName()) || "ASBServer".equalsIgnoreCase(path.getName()))
			{
				return path.getPath();
			}
			path = path.getParentFile();
		}
		return path.getPath();
	}
	/**
	 * Returns the value of the specified environment variable.
	 * 
	 * @param name the name of an environment variable of interest
	 * 
	 * @return the string value of the specified environment variable
	 */
    public static String getEnvValue(String name) {
    	// Returns null when the variable is not set.
    	return System.getenv(name);
	}
	/**
	 * Generates output for manual testing purposes.
	 * 
	 * @param args the list of command line arguments, which are ignored
	 */
	public static void main(String[] args) {
		System.out.println("ASBHome="+getAsbHome());
	}
}
