package com.melreza.asb.util.infrastructure.descriptor;

/**
 * Thrown when a descriptor cannot be read from or written to XML.
 */
public class DescriptorParseException extends Exception
{
	static final long serialVersionUID = 1L;

	public DescriptorParseException(String message)
	{
		super(message);
	}

	public DescriptorParseException(Throwable cause)
	{
		super(cause);
	}
}
