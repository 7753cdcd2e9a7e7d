package com.melreza.acs.registration.client;

import com.melreza.acs.registration.ASBApplication;
import com.melreza.acs.registration.ASBBindingType;
import com.melreza.acs.registration.ASBNode;
import com.melreza.acs.registration.ConfigProperty;
import com.melreza.acs.registration.ServerNotFoundException;
import com.melreza.acs.registration.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.naming.Context;

import org.xml.sax.InputSource;

/**
 * RegistrationHelper is a helper class that contains convenience methods for interacting with
 * registered servers.  The utility methods can throw exceptions such as 
 * {@link FileLockException} and {@link RegistrationHelperException} for the various problems
 * that can occur while reading, modifying, or analyzing registered servers.
 *
 */
public class RegistrationHelper { 
	/**
	 * The name of the resource that contains the registered servers.
	 */
    public static final String RESOURCE_NAME = "registered-servers.xml";
    /**
     * The name of the property that indicates where to find the registered servers file.
     * This property is usually set through a system property, such as:
     * -Dcom.ibm.ifs.RegisteredServersURL=file:/c:/foo
     * -Dcom.ibm.ifs.RegisteredServersURL=http://server.example/is
     * -Dcom.ibm.ifs.RegisteredServersURL=webcontent:/is
     */
    public static final String PROPERTY_KEY = "com.ibm.ifs.RegisteredServersURL";
    
    private static final String SERVLET_URI = "/RegistrationServlet/registration"; 
    private static final String TIMEOUT_PARM = "TIMEOUT";
    private static final String DEFAULT_TIMEOUT_VALUE = "-1";
    private static final String SPECIFICATION_VERSION = "Specification-Version";
    private static final String IMPLEMENTATION_VERSION = "Implementation-Version";
    
    /**
     * Returns the name of the local host.
     * @return local host name.
     * @throws RegistrationHelperException if an {@link UnknownHostException} ocurred.
     */
    public static String getLocalHost() throws RegistrationHelperException {
    	InetAddress addr = null;
        try {
            addr = InetAddress.getLocalHost();
        }
        catch(UnknownHostException e) {
        	throw new RegistrationHelperException(e, null);
        }
        return addr.getHostName();
    }
    
    /**
     * Indicates if a registered server responds.
     * @param rs The registed server to ping.
     * @return <code>true</code> if the server responds to an HTTP ping; 
     * otherwise <code>false</code>.
     * @throws RegistrationHelperException
     */
    public static boolean ping(RegisteredServer rs) 
    throws RegistrationHelperException {
        return ping(rs.getHostName(),rs.getPort());
    }
    
    /**
     * Indicates if the specified host and port responds to an HTTP ping.
     * @param hostName The name of the host to ping.
     * @param port The port of the host to ping.
     * @return <code>true</code> if the host responds to an HTTP ping; otherwise
     * <code>false</code>.
     * @throws RegistrationHelperException
     */
    public static boolean ping(String hostName, long port)
    throws RegistrationHelperException {
    	try {
	        // Any IOException while connecting counts as "not responding". Only a malformed URL is
	        // raised as an error.
	        URL url = new URL(ConnectionHelper.getProtocol() 
	                ,hostName
	                ,(int)port
	                ,SERVLET_URI);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			// use standard connect method
			ConnectionHelper.connect(con);
	    }
	    catch(MalformedURLException e) {
	    	throw new RegistrationHelperException(e, null);
	    }
    	catch(IOException ee) {
    		// this exception is thrown if the http connection is not successful
    		return false;
    	}
    	// True means the connection step completed. No response content is examined here.
    	return true;
    }

    /**
     * Gets the primary registered server.  This is a convenience method that
     * will call {@link RegisteredServersDescriptor#getPrimaryServer()}. 
     * @return The primary registered server.
     * @throws ServerNotFoundException if a primary server could not be found, for 
     * example there are no servers registered.
     * @throws FileLockException
     * @throws RegistrationHelperException
     */
    public static RegisteredServer getPrimaryRegisteredServer() 
    throws ServerNotFoundException,FileLockException,RegistrationHelperException {
    	RegisteredServersDescriptor rsd = null;
        try {
            // Each call re-reads and re-parses the file under a fresh read lock, so it sees the
            // current contents.
            rsd = new RegisteredServersDescriptor(getReadOnlyInputSource()); 
        }
        catch(RegisteredServersDescriptorParseException e) {
        	throw new RegistrationHelperException(e, null);
        }
    	RegisteredServer primaryServer = rsd.getPrimaryServer();		
		// An empty or primary-less file is reported as ServerNotFoundException rather than as
		// null.
		if(primaryServer==null) {
			throw new ServerNotFoundException(null);
		}
    	return primaryServer;
    }
    
    /**
     * Gets the registered application with the specified name.  This is a 
     * convenience method that will call {@link RegisteredServersDescriptor#getApplication(String)}.
     * @param name The name of the application to search for.
     * @return The registed application if found; otherwise <code>null</code>
     * @throws FileLockException
     * @throws RegistrationHelperException
     */
    public static ASBApplication getApplication(String name) 
    throws FileLockException,RegistrationHelperException {
    	try {
	        RegisteredServersDescriptor rsd = new RegisteredServersDescriptor(getReadOnlyInputSource());
	        return rsd.getApplication(name);
	    }
        catch(RegisteredServersDescriptorParseException e) {
        	throw new RegistrationHelperException(e, null);
        }
    }

    /**
     * Gets the array of registered applications.  This is a convenience method
     * that will call {@link ASBNode#getRegisteredApplications()} on the node of
     * the registered servers descriptor.
     * @return The registered applications.
     * @throws FileLockException
     * @throws RegistrationHelperException
     */
    public static ASBApplication[] getApplications() 
    throws FileLockException,RegistrationHelperException {
    	try {
	        RegisteredServersDescriptor rsd = new RegisteredServersDescriptor(getReadOnlyInputSource());
	        return rsd.getASBNode().getRegisteredApplications();
	    }
        catch(RegisteredServersDescriptorParseException e) {
        	throw new RegistrationHelperException(e, null);
        }
    }
    
    /**
     * Gets the ASB Node descriptor.  This is a convenience method that will call
     * {@link RegisteredServersDescriptor#getASBNode()}.
     * @return The ASB Node descriptor.
     * @throws FileLockException
     * @throws RegistrationHelperException
     */
    public static ASBNode getNode() 
    throws FileLockException,RegistrationHelperException {
    	try {
	        RegisteredServersDescriptor rsd = new RegisteredServersDescriptor(getReadOnlyInputSource());
	        return rsd.getASBNode();
	    }
        catch(RegisteredServersDescriptorParseException e) {
        	throw new RegistrationHelperException(e, null);
        }
    }
    
    /**
     * Gets the version of the ASB Node.
     * @return a {@link VersionInfo} instance containing the name, version and
     * install date of the ASB Node.
     * @throws FileLockException
     * @throws RegistrationHelperException
     */
    public static VersionInfo getASBNodeVersion()
    throws FileLockException, RegistrationHelperException {
    	ASBNode node = getNode();
        return new VersionInfo(
        		node.getName(),node.getVersion(),node.getInstallDate());
    }
    
    /**
     * Gets the array of VersionInfo objects for all ASB Node jars in the default
     * location.
     * @return An array of {@link VersionInfo} objects containing impl and spec
     * version of ASB jar files.
     */
    public static VersionInfo[] getASBNodeJarVersions()
    throws RegistrationHelperException {
    	// With ".*" the pattern becomes ".*\.jar", which matches every jar in the directory.
    	return getASBNodeJarVersions(getDefaultASBNodeJarLocation(),".*");
    }

    /**
     * Gets the array of VersionInfo objects for all ASB Node jars in the specified
     * location.
     * @param location The location of interest.  This should be a directory that 
     * contains ASB Node jar files.
     * @return An array of {@link VersionInfo} objects containing impl and spec
     * version of ASB jar files.
     */
    public static VersionInfo[] getASBNodeJarVersions(File location)
    throws RegistrationHelperException {
    	return getASBNodeJarVersions(location,".*");
    }

    /**
     * Gets the array of VersionInfo objects for all ASB Node jars that match the
     * specified jar name prefix.
     * @param name The jar name prefix to match, for example "melreza-asb".
     * @return An array of {@link VersionInfo} objects containing impl and spec
     * version of matching ASB jar files.  
     */
    public static VersionInfo[] getASBNodeJarVersions(String name)
    throws RegistrationHelperException {
    	return getASBNodeJarVersions(getDefaultASBNodeJarLocation(),name);
    }
    
    /**
     * Gets the array of VersionInfo objects for all ASB Node jars that match the 
     * specified jar name prefix and resident in the specified location.
     * @param location The directory to look for jar files.
     * @param name The file name prefix of the jar files to match.
     * @return An array of {@link VersionInfo} objects containing impl and spec 
     * version of matching ASB jar files.
     * @throws RegistrationHelperException
     */
    public static VersionInfo[] getASBNodeJarVersions(File location, String name)
    throws RegistrationHelperException {
    	// The name is used as a regular expression and must match the whole file name.
    	// "melreza-asb" matches only "melreza-asb.jar", so a prefix match needs a trailing
    	// ".*". A dot in the name matches any character.
    	String regexp = name + "\\.jar";
        if(location.exists() && location.isDirectory()) {
        	File[] jars = location.listFiles();
        	// Sorting by path makes the result order stable across calls.
        	Arrays.sort(jars);
            ArrayList<VersionInfo> vis = new ArrayList<VersionInfo>();
            for(int i=0;i<jars.length;i++) {	            	
            	if(jars[i].getName().matches(regexp)) {
		            try {
	            		JarFile jarfile = new JarFile(jars[i]);
		                Manifest manifest;
		                try {
		                	manifest = jarfile.getManifest();
		                } finally {
		                	jarfile.close();
		                }
		                // A jar without manifest has no versions.
	            		Attributes attrs = manifest == null ? new Attributes() : manifest.getMainAttributes();
		                VersionInfo vi = new VersionInfo(
		                		jars[i].getName(),
		                		new Date(jars[i].lastModified()));
		                vi.setSpecVersion(attrs.getValue(SPECIFICATION_VERSION));
		                vi.setImplVersion(attrs.getValue(IMPLEMENTATION_VERSION));
		                vis.add(vi);
		            }
		            catch(IOException e) {
		            	throw new RegistrationHelperException(e, null);
		            }
            	}
            }
            return vis.toArray(new VersionInfo[vis.size()]);
        }
        else {
        	// A missing location, or one that is not a directory, is reported as a wrapped
        	// FileNotFoundException.
        	throw new RegistrationHelperException(new FileNotFoundException(location.getAbsolutePath()), null);
        }
    }
    
    /**
     * Convenience method that will retrieve the URL to the registered server resource
     * file and then lock the file for writing.
     * 
     * @return a RandomAccessFile that accesses the lockFile file.
     * @throws FileNotFoundException
     */
    public static RandomAccessFile lockRegisteredServerFile() 
    throws FileLockException,FileNotFoundException,UnsupportedEncodingException {
    	return lockRegisteredServerFile(false);
    }

    /**
     * Convenience method that will retrieve the URL to the registered server resource
     * file and then lock the file.
     * 
     * @param readonly If true, places a read lock on the file; otherwise
     * places write lock.
     * @return a RandomAccessFile that accesses the lockFile file.
     * @throws FileNotFoundException
     */
    public static RandomAccessFile lockRegisteredServerFile(boolean readonly) 
    throws FileLockException,FileNotFoundException,UnsupportedEncodingException {
        URL url = getResourceURL();
        // The URL path is percent-encoded, so "/c:/Program%20Files/x" must become "/c:/Program
        // Files/x" before it names a file. A '+' is kept, not turned into a space. Only the path
        // part of the URL is used.
        String path = URLDecoder.decode(url.getPath().replace("+","%2B"),"UTF-8");
        File file = new File(path);
    	RandomAccessFile raf = null;
    	FileLock lock = null;
    	FileLockException reason = null;
    	try {
    		raf = new RandomAccessFile(file, readonly?"r":"rw");
    	}
    	catch(FileNotFoundException e) {
    		throw new FileLockException(file.getPath(),e,null);
    	}
        // Makes at most 10 attempts with a one-second sleep after each failure, so a caller can
        // block for about 10 seconds before failing. tryLock returns null when another process
        // holds a conflicting lock.
        for(int i=0;i<10;i++) {
        	try {
				FileChannel fc = raf.getChannel();
	            // Locks the whole range from 0 to Long.MAX_VALUE, so the lock also covers data
	            // written past the current end. A read request takes a shared lock and a write
	            // request an exclusive one. These match the "r" and "rw" open modes, because a
	            // shared lock needs a readable channel and an exclusive lock a writable one.
	            lock = fc.tryLock(0L,Long.MAX_VALUE,readonly);
			}
        	catch (OverlappingFileLockException e) {
        		// Thrown when this JVM already holds an overlapping lock on the file. A retry
        		// succeeds only if that holder releases it during the waits.
        		reason = new FileLockException(file.getPath(),e,null);
        	}
        	catch (IOException e) {
        		reason = new FileLockException(file.getPath(),e,null);
			}
        	catch (Exception e) {
        		reason = new FileLockException(file.getPath(),e,null);
        	}
        	if(lock==null) {
        		try {
        			// This should be a real sleep and not an active wait loop so the lock
        			// can be established as soon as it becomes available.
        			Thread.sleep(1000);
        		}
        		catch(InterruptedException e) {
        			// If we get interrupted when we do the sleep then just loop again to
        			// see if we can get the lock now.
        		}
        	}
        	else {
        		// We got the lock so break out of the loop
        		break;
        	}
        }
        if(lock == null) {
        	// We tried 10 times to get the lock without success
        	try {
        		// Holds the exception from the most recent failing attempt, which may be an
        		// earlier one if later attempts simply returned null. When no attempt threw, a
        		// plain FileLockException is raised instead.
        		if(reason!=null) {
        			throw reason;
        		}
        		throw new FileLockException(file.getPath(),null);
        	}
        	finally {
				// On failure the file is closed here, so only a locked file ever reaches the
				// caller.
				try {
	    			raf.close();
				}
				catch (IOException e) {
					throw new AssertionError(e);
				}
        	}
        }
        // The caller owns the returned file. Closing it closes its channel and releases the lock.
        return raf;
    }
    
    public static InputSource getReadOnlyInputSource() 
    throws FileLockException,RegistrationHelperException {
    	try {
	        // The read lock is held only while the contents are copied into memory. The returned
	        // InputSource reads from a byte array and stays usable after the file is closed. It is
	        // null when the file is empty.
	        RandomAccessFile raf = lockRegisteredServerFile(true);
	        try {
		        return getInputSource(raf);
	        }
	        finally {
	        	raf.close();
	        }
    	}
    	catch(IOException e) {
    		throw new RegistrationHelperException(e, null);
    	}
    }

    /**
     * Convenience method to read all of the bytes from the file.  Note that the
     * current seek pointer is reset to byte zero.
     * @param raf The file to read.
     * @return A <code>byte</code> array containing the contents of the file or
     * null if the file contained zero length.
     * @throws IOException
     */
    public static byte[] getContents(RandomAccessFile raf) 
    throws IOException {
    	// The int cast means the file is read whole into one array, so its length must fit in an
    	// int. A zero-length file gives null rather than an empty array.
    	int length = (int)raf.length();		    
    	if(length==0) {
		    return null;
    	}
		else {
    		byte[] bytes = new byte[length];
			raf.seek(0);
    		raf.read(bytes);
    		return bytes;
    	}
    }
    
	/**
	 * Gets the ORB properties for the EJB binding protocol.
	 * @param hostName
	 * @param port
	 * @return The Properties from the registration servlet.
	 * @throws RegistrationHelperException
	 */
	public static ConfigProperty[] getBindingConfigProperties(String hostName, long port) 
	throws RegistrationHelperException {
		Properties props = getBindingProperties(hostName,port);
		return convertFromContent(props);
	}

	/**
	 * Gets the ORB properties for the EJB binding protocol.
	 * @param hostName
	 * @param port
	 * @return The Properties from the registration servlet.
	 * @throws RegistrationHelperException
	 */
	public static Properties getBindingProperties(String hostName, long port) 
	throws RegistrationHelperException {
		return getBindingProperties(ASBBindingType.EJB,hostName,port);
	}

	/**
	 * Gets the ORB properties for the specified binding protocol.
	 * @param bindingType
	 * @param hostName
	 * @param port
	 * @return The Properties from the registration servlet.
	 * @throws RegistrationHelperException
	 */
	public static ConfigProperty[] getBindingConfigProperties(ASBBindingType bindingType, 
			String hostName, 
			long port) 
	throws RegistrationHelperException {
		Properties props = getBindingProperties(bindingType,hostName,port);
		return convertFromContent(props);
	}

	/**
	 * Creates a URL for the registration servlet to query a single parameter.
	 * @param name
	 * @param value
	 * @param hostName
	 * @param port
	 * @return The URL for the registration servlet.
	 * @throws MalformedURLException
	 */
	public static URL getRegistrationServletURL(String name, 
			String value,
			String hostName, 
			long port) 
	throws MalformedURLException {
		// The name and value are appended as given, without URL encoding. For name "a" and value
		// "b" the file part is "/RegistrationServlet/registration?a=b&TIMEOUT=-1".
		StringBuilder urlstr = new StringBuilder();
		urlstr.append(SERVLET_URI);
		urlstr.append("?");
		urlstr.append(name);
		urlstr.append("=");
		urlstr.append(value);
		urlstr.append("&");
		urlstr.append(TIMEOUT_PARM);
		urlstr.append("=");
		urlstr.append(DEFAULT_TIMEOUT_VALUE);
	    // The port is cast to int, so a long outside the int range wraps around.
	    return new URL(ConnectionHelper.getProtocol() 
	            ,hostName
	            ,(int)port
	            ,urlstr.toString());
	}

	/**
	 * Gets the ORB properties for the specified binding protocol.
	 * @param bindingType
	 * @param hostName
	 * @param port
	 * @return The Properties from the registration servlet.
	 * @throws RegistrationHelperException
	 */
	public static Properties getBindingProperties(ASBBindingType bindingType, 
			String hostName, 
			long port) 
	throws RegistrationHelperException {
		HttpURLConnection con = null;
		try {
			URL regSvcServlet = getRegistrationServletURL(
					ASBBindingType.class.getName(),bindingType.getValue(),hostName,port);
			con = (HttpURLConnection)regSvcServlet.openConnection();
			InputStream is = ConnectionHelper.connect(con);
			if(is != null) {
				try {
					Properties props = new Properties();
					props.load(is);
					// A response without a provider URL counts as a failure, the same as a
					// connection error, so it can reach the fallback below.
					if(props.getProperty(Context.PROVIDER_URL)==null) {
						throw new IOException();
					}
					return props;
				}
				finally {
					is.close();
				}
			}
			// A connection that yields no stream is also treated as a failure.
			throw new IOException();
		}
		catch(MalformedURLException e) {
			throw new RegistrationHelperException(e, null);
		}
		catch(IOException e) {
			// Only the EJB binding falls back to a jndi.properties resource on the context class
			// loader. The fallback is used only when it has a provider URL. Errors while reading
			// it are ignored, and the original servlet error is reported.
			if (bindingType == ASBBindingType.EJB) {
				try {
					InputStream is = Thread.currentThread().getContextClassLoader()
						.getResourceAsStream("jndi.properties");
					if(is!=null) {
						try {
							Properties props = new Properties();
							props.load(is);
							if (props.getProperty(Context.PROVIDER_URL) != null) {
								return props;
							}
						}
						finally {
							is.close();
						}
					}
				} 
				catch (IOException e1) {				// Do nothing here
				}
			}
			throw new RegistrationHelperException(e, null);
		}
	}

	/**
	 * Creates an {@link InputSource} for the specified {@link RandomAccessFile}.
	 * @param raf The RandomAccessFile to use.
	 * @return an input source for the file contents.
	 * @throws IOException
	 */
	public static InputSource getInputSource(RandomAccessFile raf) 
	throws IOException {
	    byte[] contents = getContents(raf);
	    if(contents != null) {
	        return new InputSource(new ByteArrayInputStream(contents));
	    }
	    return null;
	}

	/**
	 * Writes a byte array to a RandomAccessFile.
	 * @param raf The RandomAccessFile to write to.
	 * @param bytes
	 * @throws IOException
	 */
	public static void writeBytes(RandomAccessFile raf, byte[] bytes) 
	throws IOException {
	    // The write starts at offset 0 and does not move the channel position. Truncating to the
	    // number of bytes written drops any tail left from longer earlier contents, so a 100-byte
	    // file rewritten with 60 bytes ends at 60 bytes.
	    raf.getChannel().truncate(raf.getChannel().write(ByteBuffer.wrap(bytes),0));
	}
	
	private static ConfigProperty[] convertFromContent(Properties props) {
		@SuppressWarnings("rawtypes")
		Enumeration names = props.propertyNames();
		// The array is sized by size(), which counts only the table's own entries, while
		// propertyNames() also lists defaults. The counts agree because these Properties are
		// created without defaults.
		ConfigProperty[] configProps = new ConfigProperty[props.size()];
		int index = 0;
		while(names.hasMoreElements()) {
			configProps[index] = new ConfigProperty();
			String name = (String)names.nextElement();
			configProps[index].setName(name);
			configProps[index].setValue(props.getProperty(name));
			index+=1;
		}
		return configProps;
	}
	
    private static URL getResourceURL() 
    throws FileNotFoundException {
        return getResourceURL(PROPERTY_KEY,RESOURCE_NAME);
    }

    private static URL getResourceURL(String prop, String filename) 
    throws FileNotFoundException {
    	URL location = null;
    	String res = System.getProperty(prop,null);
    	// The system property takes precedence over the class path. A value that ends with the
    	// file name is used as is. Any other value is treated as a directory, so "file:/c:/foo"
    	// becomes "file:/c:/foo" plus File.separator plus "registered-servers.xml".
    	if(res!=null) {
    		try {
	    		if(res.endsWith(filename)) { 
	    			// file specified, use it
	    			location = new URL(res); 
	    		}
	    		else {
	    			// directory specified, build filename using it
	    			location = new URL(res+File.separator+filename); 
	    		}
    		}
    		catch(MalformedURLException e) {
    			// A malformed URL is reported as a missing file under the name that was built.
    			throw new FileNotFoundException(res+File.separator+filename);
    		}
    	}
    	else {
    		location = Thread.currentThread().getContextClassLoader().getResource(filename);
    	}
    	// Covers the class-path lookup, which returns null when the resource is absent.
    	if(location == null) {
    		throw new FileNotFoundException(filename);
    	}
    	return location;
    }
    
    // retrieve default location of asb node jar files from registered-servers.xml
    private static File getDefaultASBNodeJarLocation() 
    throws RegistrationHelperException {
    	URL location = null;
    	try {
	        location = getResourceURL();
	        String path = URLDecoder.decode(location.getPath().replace("+","%2B"),"UTF-8");
	        File conf = new File(path);
	        // Goes two directories up from the registered servers file, then into lib/java. For
	        // example, /opt/x/conf/registered-servers.xml gives /opt/x/lib/java. The file path
	        // must therefore have at least two parent levels.
	        return new File(conf.getParentFile().getParentFile(),"lib"+File.separator+"java");
    	}
    	catch(FileNotFoundException e) {
    		throw new RegistrationHelperException(e, null);
    	}
    	catch(UnsupportedEncodingException e) {
    		throw new RegistrationHelperException(e, null);
    	}
    }
}
