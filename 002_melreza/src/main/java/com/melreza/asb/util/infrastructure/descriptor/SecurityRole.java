package com.melreza.asb.util.infrastructure.descriptor;

import java.io.Serializable;
import java.util.List;

/**
 * A security role of a service and the names of the methods it may call. Roles are equal when
 * their names are, so a role list holds each name once.
 */
public class SecurityRole implements Serializable
{
	static final long serialVersionUID = 1L;

	private String name;
	private List methods;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the method names, or null when none are declared
	 */
	public List getMethods()
	{
		return methods;
	}

	public void setMethods(List methods)
	{
		this.methods = methods;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof SecurityRole)
		{
			String other = ((SecurityRole) obj).getName();
			return name == null ? other == null : name.equals(other);
		}
		return false;
	}

	public int hashCode()
	{
		return name == null ? 0 : name.hashCode();
	}
}
