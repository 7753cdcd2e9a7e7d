/*
 * Defines a closed set of named service types, VALUE and OBJECT, each registered under its string
 * in a shared static map as it is constructed. Lookups by string return the registered instance,
 * equality and hash go by the string, and deserialization maps back to the registered instance
 * through readResolve.
 */
package com.melreza.asb.util.infrastructure.descriptor;

import java.io.Serializable;
import java.util.HashMap;

public class ServiceType implements Serializable {
    static final long serialVersionUID = 1L;
    private String _value_;
    /**
     * Declared before VALUE and OBJECT so that static initialization creates the map first; if it
     * were placed below them, their constructors would put into a null map.
     */
    private static HashMap _table_ = new HashMap();

    // Constructor
    protected ServiceType(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _VALUE = "value";
    public static final String _OBJECT = "object";

    public static final ServiceType VALUE = new ServiceType(_VALUE);
    public static final ServiceType OBJECT = new ServiceType(_OBJECT);

    public String getValue() { return _value_;}
    public static ServiceType fromValue(String value)
          throws IllegalStateException {
        ServiceType o = (ServiceType)_table_.get(value);
        if (o == null)  throw new IllegalStateException();
        return o;
    }
    public static ServiceType fromString(String value)
          throws IllegalStateException {
        return fromValue(value);
    }
    public boolean equals(Object obj) {
      if (obj == null || 
          !(obj instanceof ServiceType)) return false;
      ServiceType other = (ServiceType) obj;
      return (other.getValue().equals(_value_));
    }
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() { return fromValue(_value_);}
}
