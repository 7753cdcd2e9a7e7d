package com.melreza.asb.util.registry;

import java.util.Set;

/**
 * A registry of named objects.
 */
public interface Registrar {
    /**
     * Returns a proxy of the registered object that implements an interface.
     *
     * @param intrface the interface of the proxy
     * @param name the name of the object
     */
    Object get(Class intrface, Object name) throws RegistrarException;

    /**
     * Registers an object under a name.
     */
    void register(Object object, Object name) throws RegistrarException;

    /**
     * Unregisters the object of a name.
     */
    void unregister(Object name) throws RegistrarException;

    /**
     * Tells whether an object is registered under a name.
     */
    boolean isRegistered(Object name);

    /**
     * Returns the names that match a name.
     */
    Set queryNames(Object name);

    /**
     * Returns the registry itself.
     */
    Object getRegistry();
}
