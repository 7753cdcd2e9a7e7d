package com.melreza.acs.registration;

import com.melreza.asb.util.common.Args;
import com.melreza.asb.util.service.ItemDetails;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The ASBApplicationType class is used to represent applications classes of types that can exist in a J2EE
 * server.
 */
public class ASBApplicationType extends ItemDetails
{
  /**
   * A key ending in this suffix marks one application type; the text before the suffix is its
   * name.
   */
  private final static String DISPLAYNAME_SUFFIX = ".displayname";
  private final static String DESCRIPTION_SUFFIX = ".description";
  /**
   * The public constants below are looked up in this bundle while the class initialises. Each is
   * null if the bundle or its entry is missing, and a missing description key stops class
   * initialisation.
   */
  private final static String DEFAULT_RESOURCE = "com.melreza.acs.registration.applications";

  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  /**
   * The String value of NONE Application Type.
   */
  public static final String NONE_STR = "NONE";

  /**
   * Constant used to represent unknown application types.
   */
  public static final ASBApplicationType NONE = getApplicationTypeFromFile(NONE_STR);

  /**
   * The String value of OTHER Application Type.
   */
  public static final String OTHER_STR = "OTHER";

  /**
   * Constant used to represent other unknown application types.
   */
  public static final ASBApplicationType OTHER = getApplicationTypeFromFile(OTHER_STR);

  /**
   * The String value of MELREZA Application Type.
   */
  public static final String MELREZA_STR = "MELREZA";

  /**
   * Constant used to represent the generic ASB/Melreza Application
   */
  public static final ASBApplicationType MELREZA = getApplicationTypeFromFile(MELREZA_STR);

  /**
   * The String value of MELREZA DS Application Server.
   */
  public static final String MELREZA_DS_SERVER_STR = "DSQSSVR";

  /**
   * The String value of MELREZA PX Application Server
   */
  public static final String MELREZA_PX_SERVER_STR = MELREZA_DS_SERVER_STR;

  /**
   * Constant used to represent the Melreza Datastage Application Server.
   */
  public static final ASBApplicationType MELREZA_DS_SERVER = getApplicationTypeFromFile(MELREZA_DS_SERVER_STR);

  /**
   * Constant used to represent the Melreza PX Application Server. Is currently mapped to the same application as the {@link #MELREZA_DS_SERVER}.
   */
  public static final ASBApplicationType MELREZA_PX_SERVER = getApplicationTypeFromFile(MELREZA_PX_SERVER_STR);

  /**
   * Creates a new application Type instance with the given name and description.
   *
   * @param name        The name of the application type.
   * @param description A short description of the service
   */
  public ASBApplicationType(String name, String description)
  {
    super(name, description);
  }

  /**
   * A constructor that sets the applications name, description, and display name all at once.
   *
   * @param name        The application name
   * @param description A short description of the service
   * @param displayName A short application name to be used in GUI displays.  May be localized.
   */
  public ASBApplicationType(String name, String description, String displayName)
  {
    super(name, description);
    setDisplayName(displayName);
  }

  /**
   * Builds one type for each key ending in ".displayname", in the bundle's key order. A missing
   * bundle gives an empty array rather than an exception.
   */
  public static ASBApplicationType[] getAllApplicationTypesFromFile(Class loadFrom, String resourceName)
  {
    ResourceBundle bundle = null;
    try
    {
      bundle = ResourceBundle.getBundle(resourceName, Locale.getDefault(), loadFrom.getClassLoader());
    }
    catch (MissingResourceException e)
    {
      return new ASBApplicationType[0];
    }

    Enumeration keys = bundle.getKeys();
    ArrayList rslt = new ArrayList();

    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      if (!key.endsWith(DISPLAYNAME_SUFFIX)) continue;

      // Example: "OTHER.displayname" gives the name "OTHER".
      String name = key.substring(0, key.length() - DISPLAYNAME_SUFFIX.length());
      String displayName = bundle.getString(key);
      // Each display name needs a matching ".description" key. Without it, getString throws
      // MissingResourceException, which is not caught here.
      String description = bundle.getString(name + DESCRIPTION_SUFFIX);
      rslt.add(new ASBApplicationType(name, description, displayName));
    }

    return (ASBApplicationType[]) rslt.toArray(new ASBApplicationType[rslt.size()]);
  }

  public static ASBApplicationType[] getAllApplicationTypesFromFile()
  {
    return getAllApplicationTypesFromFile(ASBApplicationType.class, DEFAULT_RESOURCE);
  }

  public static ASBApplicationType getApplicationTypeFromFile(Class loadFrom, String fileName, String name)
  {
    Args.checkForContent(name);

    // The bundle is read again and fresh instances are built on every lookup, so
    // MELREZA_DS_SERVER and MELREZA_PX_SERVER are separate objects with the same name.
    ASBApplicationType[] appTypes = getAllApplicationTypesFromFile(loadFrom, fileName);

    for (int i = 0; i < appTypes.length; i++)
    {
      if (name.equals(appTypes[i].getName()))
      {
        return appTypes[i];
      }

    }

    // Null when no entry has this name; the first match wins.
    return null;
  }

  public static ASBApplicationType getApplicationTypeFromFile(String name)
  {
    Args.checkForContent(name);

    ASBApplicationType[] appTypes = getAllApplicationTypesFromFile();

    for (int i = 0; i < appTypes.length; i++)
    {
      if (name.equals(appTypes[i].getName()))
      {
        return appTypes[i];
      }

    }

    return null;
  }
}
