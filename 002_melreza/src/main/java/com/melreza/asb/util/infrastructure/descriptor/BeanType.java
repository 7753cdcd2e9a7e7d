/*
 * Type-safe enumeration of four bean kinds, backed by a static map from string value to instance.
 * Each constructor call registers its instance, and fromValue reads that map, throwing
 * IllegalStateException for unknown text. equals, hashCode and toString all derive from the stored
 * string. readResolve swaps a deserialized copy for the registered constant, so identity
 * comparison keeps working across serialization.
 */
package com.melreza.asb.util.infrastructure.descriptor;

import java.io.Serializable;
import java.util.HashMap;

public class BeanType implements Serializable 
{
    static final long serialVersionUID = 1L;

	private String _value_;
	
	/**
	 * Must be declared before the constants below: static fields initialize in source order, and a
	 * constant built while this map is still null would throw NullPointerException in the
	 * constructor.
	 */
	private static HashMap _table_ = new HashMap();

	protected BeanType(String value) 
	{
		_value_ = value;
		// Registration is keyed by value, so constructing another instance with an existing value
		// replaces the earlier entry in the map.
		_table_.put(_value_,this);
	}

 
	public static final String _MDB = "mdb";
	public static final String _STATELESS = "stateless";
	public static final String _STATEFUL = "stateful";
	public static final String _ENTITY = "entity";
	

	public static final BeanType MDB = new BeanType(_MDB);
	public static final BeanType STATELESS = new BeanType(_STATELESS);
	public static final BeanType STATEFUL = new BeanType(_STATEFUL);
	public static final BeanType ENTITY = new BeanType(_ENTITY);

	public String getValue() {
		return _value_;
	}

	public static BeanType fromValue(String value) throws IllegalStateException 
	{
		BeanType type = (BeanType) _table_.get(value);
		// Any string not registered, null included (HashMap accepts a null key and returns null),
		// ends here; for example fromValue("session") throws.
		if (type==null) throw new IllegalStateException();
		return type;
	}

	public static BeanType fromString(String value) throws IllegalStateException 
	{
		return fromValue(value);
	}

	public boolean equals(Object obj) 
	{
		if (obj != null) 
		{
			if(obj instanceof BeanType)
			{
				// Compare the String equivalents
				return ((BeanType) obj).getValue().equals(_value_);
			}
		}
		return false;
	}

	public int hashCode() 
	{
		// Hashes the same string that equals compares, so equal instances always share a hash
		// code.
		return toString().hashCode();
	}

	public String toString() 
	{
		return _value_;
	}

	public Object readResolve()
	{
		// Returns the registered constant for the stored value, so after deserialization
		// BeanType.MDB == deserialized holds; a value not in the map throws IllegalStateException.
		return fromValue(_value_);
	}
}
