package com.melreza.acs.registration;

import java.io.Serializable;

/**
 * An application registered on a node, known by its name.
 */
public class ASBApplication implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String name;

  public ASBApplication(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}
