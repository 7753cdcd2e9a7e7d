package com.melreza.asb.util.invocation.impl;

import com.melreza.asb.util.invocation.CannotLoadPropertiesException;
import com.melreza.asb.util.invocation.ClientConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A client configuration read from a properties file, found on the class path or else
 * as a file path. A caller's subclass with a no-argument constructor names its file, so
 * that <code>EntryPointFactory</code> can make it from its class name.
 * 
 */
public class PropertiesClientConfiguration implements ClientConfiguration
{
  private Properties _properties = new Properties();

  /**
   * Reads the configuration.
   * 
   * @param propertiesPath the class path resource or the file path of the properties
   * 
   * @throws CannotLoadPropertiesException thrown if the properties cannot be read
   */
  public PropertiesClientConfiguration(String propertiesPath)
    throws CannotLoadPropertiesException
  {
    InputStream in = null;
    try {
      in = getClass().getClassLoader().getResourceAsStream(propertiesPath);
      if (in == null) {
        in = new FileInputStream(propertiesPath);
      }
      _properties.load(in);
    } catch (IOException ioExc) {
      throw new CannotLoadPropertiesException(propertiesPath, ioExc);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Returns the value of a configuration property, or null if it is not set.
   * 
   * @param name the name of the property
   */
  public String getProperty(String name)
  {
    return _properties.getProperty(name);
  }
}
