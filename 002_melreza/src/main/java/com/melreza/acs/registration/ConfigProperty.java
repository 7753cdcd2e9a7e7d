package com.melreza.acs.registration;

import java.io.Serializable;

/**
 * One configuration property of a binding: a name and its value.
 */
public class ConfigProperty implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String name;

  private String value;

  public ConfigProperty()
  {
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
