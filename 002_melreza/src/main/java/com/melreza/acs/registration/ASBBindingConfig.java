package com.melreza.acs.registration;

import java.io.Serializable;

/**
 * The configuration of one binding of a server: its binding type and its configuration properties.
 */
public class ASBBindingConfig implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private ASBBindingType bindingType;

  private ConfigProperty[] configProperties;

  public ASBBindingConfig()
  {
  }

  public ASBBindingType getBindingType()
  {
    return bindingType;
  }

  public void setBindingType(ASBBindingType bindingType)
  {
    this.bindingType = bindingType;
  }

  public ConfigProperty[] getConfigProperties()
  {
    return configProperties;
  }

  public void setConfigProperties(ConfigProperty[] configProperties)
  {
    this.configProperties = configProperties;
  }
}
