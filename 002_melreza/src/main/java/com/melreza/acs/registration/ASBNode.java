package com.melreza.acs.registration;

import java.io.Serializable;
import java.util.Date;

/**
 * The node of the registered servers: its name, version string, installation date and the
 * applications registered on it.
 */
public class ASBNode implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String name;

  /**
   * The combined version string, e.g. "8.7 build 42"; see VersionInfo for its two parts.
   */
  private String version;

  private Date installDate;

  private ASBApplication[] registeredApplications;

  public ASBNode(String name, String version, Date installDate, ASBApplication[] registeredApplications)
  {
    this.name = name;
    this.version = version;
    this.installDate = installDate;
    this.registeredApplications = registeredApplications;
  }

  public String getName()
  {
    return name;
  }

  public String getVersion()
  {
    return version;
  }

  public Date getInstallDate()
  {
    return installDate;
  }

  public ASBApplication[] getRegisteredApplications()
  {
    return registeredApplications;
  }
}
