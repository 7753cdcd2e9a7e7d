/*
 * Keeps one shared instance per binding value: each constructor call registers itself in a static
 * map, fromValue looks values up there, and readResolve swaps a deserialized copy for the
 * registered instance, so == comparisons against EJB keep working.
 */
package com.melreza.acs.registration;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents known protocols that an ASBServer may listen on.
 */
public class ASBBindingType implements Serializable
{
  /**
   * The serialVersionUID
   */
  static final long serialVersionUID = 1L;

  private String value;
  /**
   * Declared before EJB so the map exists when that constant registers itself; a second instance
   * with the same value replaces the earlier entry.
   */
  private static HashMap types = new HashMap();
  public static final String EJB_STR = "EJB";

  protected ASBBindingType(String value)
  {
    this.value = value;
    types.put(value, this);
  }

  public final static ASBBindingType EJB = new ASBBindingType(EJB_STR);

  public String getValue()
  {
    return value;
  }

  public static ASBBindingType fromValue(String value)
  {
    if (value != null)
    {
      ASBBindingType type = (ASBBindingType) types.get(value);

      if (type != null)
      {
        return type;
      }

    }

    // Null or unregistered values land here, and the lookup is case-sensitive, so fromValue("ejb")
    // throws.
    throw new IllegalArgumentException();
  }

  public static ASBBindingType fromString(String value)
  {
    return fromValue(value);
  }

  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof ASBBindingType)
    {
      return ((ASBBindingType) obj).getValue().equals(this.value);
    }

    return false;
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

  public String toString()
  {
    return value;
  }

  /**
   * Returns the original value when the object is deserialized.
   */
  public Object readResolve()
  {
    // Throws if the deserialized value is not registered in this JVM.
    return fromValue(this.value);
  }
}
