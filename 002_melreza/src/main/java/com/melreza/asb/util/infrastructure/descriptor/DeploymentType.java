package com.melreza.asb.util.infrastructure.descriptor;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Typesafe enumeration of descriptor kinds. Each instance registers itself in _table_ under its
 * value.
 */
public class DeploymentType implements Serializable 
{
    static final long serialVersionUID = 1L;

	private String _value_;

	// Must be declared before the constants, whose constructors put into it.
	private static HashMap _table_ = new HashMap();

	protected DeploymentType(String value) 
	{
		_value_ = value;
		_table_.put(_value_,this);
	}

	public static final String _SERVICE = "service";
	public static final String _BINDING = "binding";

	public static final DeploymentType SERVICE = new DeploymentType(_SERVICE);
	public static final DeploymentType BINDING = new DeploymentType(_BINDING);

	public String getValue() {
		return _value_;
	}

	public static DeploymentType fromValue(String value) throws IllegalStateException 
	{
		DeploymentType type = (DeploymentType) _table_.get(value);
		if (type==null) throw new IllegalStateException();
		return type;
	}

	public boolean equals(Object obj) 
	{
		if (obj instanceof DeploymentType)
		{
			return ((DeploymentType) obj).getValue().equals(_value_);
		}
		return false;
	}

	public int hashCode() 
	{
		return toString().hashCode();
	}

	public String toString() 
	{
		return _value_;
	}

	/**
	 * Replaces a deserialized copy with the registered constant, so == comparisons keep working.
	 */
	public Object readResolve()
	{
		return fromValue(_value_);
	}
}
