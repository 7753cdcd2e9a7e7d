package com.melreza.acs.registration;

import java.util.Date;

/**
 * Holds the name, version and installation date of a component.
 */
public class VersionInfo
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  // The name of the component.
  private String name;

  // The version information.
  private String specVersion;

  /**
   * The text after the first space of the combined version string, or null when that string has no
   * space.
   */
  private String implVersion;

  // The installation date.
  private Date installDate;

  /**
   * Constructs the VersionInfo object with the name configured.
   *
   * @param name The name of the component.
   */
  public VersionInfo(String name)
  {
    this.name = name;
  }

  /**
   * Constructs the VersionInfo object with the specified values.
   *
   * @param name    The name of the component.
   * @param version The versioning information.
   */
  public VersionInfo(String name, String version)
  {
    // Both parts come from one string split at the first space, e.g. "8.0 build 12" gives spec
    // "8.0" and impl "build 12".
    this(name);
    this.specVersion = getSpecVersion(version);
    this.implVersion = getImplVersion(version);
  }

  /**
   * Constructs the VersionInfo object with the name configured.
   *
   * @param name        The name of the component.
   * @param installDate The date of installation.
   */
  public VersionInfo(String name, Date installDate)
  {
    this(name);
    this.installDate = installDate;
  }

  /**
   * Constructs the VersionInfo object with the specified values.
   *
   * @param name        The name of the component.
   * @param version     The versioning information.
   * @param installDate The date of installation.
   */
  public VersionInfo(String name, String version, Date installDate)
  {
    this(name, version);
    this.installDate = installDate;
  }

  /**
   * Returns the name of the component.
   *
   * @return name of the component.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets the name of the component.
   *
   * @param name of the component.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * returns the date of installation of the component.
   *
   * @return the date of installation of the component.
   */
  public Date getInstallDate()
  {
    return installDate;
  }

  /**
   * Sets the date of installation of the component.
   *
   * @param installDate the date of installation of the component.
   */
  public void setInstallDate(Date installDate)
  {
    this.installDate = installDate;
  }

  /**
   * Returns the Specification Version description of the component.
   *
   * @return the version information of the component.
   */
  public String getSpecVersion()
  {
    return specVersion;
  }

  /**
   * Sets the Specification Version description of the component.
   *
   * @param version the Specification Version description of the component.
   */
  public void setSpecVersion(String version)
  {
    this.specVersion = version;
  }

  /**
   * Returns the implementation version of the component.
   *
   * @return the implementation version of the component.
   * @see #getSpecVersion
   */
  public String getImplVersion()
  {
    return implVersion;
  }

  /**
   * Sets the implementation version of the component.
   *
   * @param implVersion the version information of the component.
   * @see #setSpecVersion
   */
  public void setImplVersion(String implVersion)
  {
    this.implVersion = implVersion;
  }

  /**
   * Text before the first space, or the whole string when there is no space. A leading space, as
   * in " x", gives "".
   */
  public static String getSpecVersion(String version)
  {
    if (version == null)
    {
      return null;
    }
    else
    {
      int index = version.indexOf(" ");
      if (index != -1)
      {
        return version.substring(0, index);
      }
      else
      {
        return version;
      }
    }
  }

  /**
   * Everything after the first space, so later spaces are kept. Without a space this is null, not
   * "".
   */
  public static String getImplVersion(String version)
  {
    if (version == null)
    {
      return null;
    }
    else
    {
      int index = version.indexOf(" ");
      if (index != -1)
      {
        return version.substring(index + 1);
      }
      else
      {
        return null;
      }

    }
  }

  /**
   * Reverses the split only when specVersion holds no space. A null argument is written as the
   * text "null", e.g. ("8.0", null) gives "8.0 null".
   */
  public static String getVersion(String specVersion, String implVersion)
  {
    return specVersion + " " + implVersion;
  }
}
