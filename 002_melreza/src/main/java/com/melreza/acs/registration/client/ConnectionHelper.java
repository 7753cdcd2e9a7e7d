package com.melreza.acs.registration.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Class to help with connecting a URLConnection to a servlet, taking into account HTTPS and HTTP
 */
public class ConnectionHelper
{

  /**
   * Resource name for https.conf
   */
  public static final String RESOURCE_NAME_HTTPS = "https.conf";

  /**
   * Resource name to the https configuration file
   */
  public static final String PROPERTY_KEY_HTTPS = "com.ibm.SSL.HttpsConfig";

  /**
   * The java security properties key for the login configuration.
   */
  private static final String PROPERTY_KEY_LOGIN = "java.security.auth.login.config";

  /**
   * Server property
   */
  private final static String ASBSERVER = "ASBSERVER";

  /**
   * Node property, corresponds to ASBSERVER if a cluster
   */
  private final static String ASBNODE = "ASBNODE";

  /**
   * Configuration directory
   */
  private final static String CONF = "conf";

  /**
   * Use https?
   */
  private static boolean useHttps = false;

  /**
   * Have we figured this out yet?
   */
  private static boolean httpsCheckedYet = false;


  /**
   * Gets the protocol to use for the connection, taking into account whether https is enabled
   * @return The protocol, i.e. "http" or "https"
   */
  public static String getProtocol()
  {
    final String PROTOCOL = "http";
    final String PROTOCOL_SECURE = "https";
    String path = null;

    // Decided once per class loader and cached. The flag is set first, so a failing check also
    // counts as done and leaves http for all later calls.
    if (!httpsCheckedYet)
    {
      httpsCheckedYet = true;
      useHttps = false;  // HTTPS is off by default

      try
      {
        // HTTPS is used if and only if a https configuration file can be found.
        try
        {
          URL url = getResourceURL(PROPERTY_KEY_HTTPS, RESOURCE_NAME_HTTPS);
          if (url != null)
          {
            // The URL path is percent-encoded; decoding turns "%20" back into a space so File can
            // find the file.
            path = URLDecoder.decode(url.getPath(), "UTF-8");
          }
        }
        catch (FileNotFoundException e)
        {
          // Otherwise derive the file's location from the login configuration property.
          String res = System.getProperty(PROPERTY_KEY_LOGIN, null);
          if (res != null)
          {
            // Look for either ASBSERVER or ASBNODE in the property
            int loc = res.toUpperCase().indexOf(ASBSERVER);
            if (loc != -1)
            {
              loc += ASBSERVER.length();
            }
            else
            {
              loc = res.toUpperCase().indexOf(ASBNODE);
              if (loc != -1)
              {
                loc += ASBNODE.length();
              }
            }

            if (loc != -1)
            {
              path = res.substring(0, loc) + File.separator + CONF + File.separator + RESOURCE_NAME_HTTPS;
            }
          }
        }


        // Does the configuration file exist?
        if (path != null)
        {
          // HTTPS needs a real file on disk; a resource inside a jar has a path that is not a
          // file, so it gives http.
          File f = new File(path);
          if (f.exists())
          {
            useHttps = true;
          }
        }
      }
      catch (Exception e)
      {
        // Any other failure leaves http in place, and it is not retried.
        e.printStackTrace();
      }
    }

    if (useHttps)
      return PROTOCOL_SECURE;
    else
      return PROTOCOL;
  }

  /**
   * Connects and gets the InputStream wrapping the server
   * @param con The URLConnection to connect to a URL
   * @return An InputStream representing the input from the server
   * @throws IOException If there is a problem accessing the server
   */
  public static InputStream connect(URLConnection con) throws IOException
  {
    return con.getInputStream();
  }

  /**
   * Return the URL to a resource.  The resource may be specified using a system property or it may be
   * on a classpath.
   *
   * @param prop            The name of the property that tells the location of the resource.
   * @param filename        The name of the resource.
   * @return                First looks in the system property named <code>prop</code> for a complete URL to
   *                        the resource.  If <code>prop</code> is not found, it looks for the resource on the
   *                        classpath.  Otherwise, it throws a FileNotFoundException.
   * @throws java.io.FileNotFoundException
   *         If the resource cannot be located.
   */
  private static URL getResourceURL(String prop, String filename) throws FileNotFoundException
  {
    URL location = null;
    String res = System.getProperty(prop, null);

    if (res != null)
    {
      try
      {
        // The property may name the file itself or its directory, e.g. "file:/opt/conf" becomes
        // "file:/opt/conf/https.conf" with a "/" separator.
        if (res.endsWith(filename))
        {
          location = new URL(res);
        }
        else
        {
          location = new URL(res + File.separator + filename);
        }
      }
      catch (MalformedURLException e)
      {
        // Turned into FileNotFoundException so getProtocol falls back to the login configuration
        // property.
        throw new FileNotFoundException(res + File.separator + filename);
      }
    }
    else
    {
      // Searched with the calling thread's context class loader.
      location = Thread.currentThread().getContextClassLoader().getResource(filename);
    }

    if (location == null)
    {
      throw new FileNotFoundException(filename);
    }

    return location;
  }
}
