package com.melreza.asb.util.invocation;

/**
 * The common type of client configurations. <code>EntryPointFactory</code> makes one
 * from its class name, so a configuration class has a public no-argument constructor.
 * 
 */
public interface ClientConfiguration
{
}
