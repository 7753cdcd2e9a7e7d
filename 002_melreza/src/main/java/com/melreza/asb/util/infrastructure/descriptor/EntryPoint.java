package com.melreza.asb.util.infrastructure.descriptor;

import java.io.Serializable;

/**
 * The entry point into a service: the fully qualified name of its interface.
 */
public class EntryPoint implements Serializable
{
	static final long serialVersionUID = 1L;

	private String interfaceName;

	public EntryPoint(String interfaceName)
	{
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName()
	{
		return interfaceName;
	}
}
