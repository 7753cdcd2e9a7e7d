/*
 * Looks up an EJB home through JNDI and creates the service object from it, trying a local home
 * first and falling back to a remote one. The constructor takes JNDI names either from a
 * properties configuration or from an EJB client configuration and builds the InitialContext. When
 * no environment is given, the context uses one built from registration bindings. Subclass hooks
 * supply the names and home class and create the bean. A static flag, read once at class load,
 * decides whether the implementation JNDI name replaces the plain one, and lookup or creation
 * failures are wrapped in EntryPointInstantiationException.
 */
package com.melreza.asb.util.invocation.ejb;

import com.melreza.acs.registration.ASBBindingConfig;
import com.melreza.acs.registration.ASBBindingType;
import com.melreza.acs.registration.ConfigProperty;
import com.melreza.acs.registration.client.Context;
import com.melreza.acs.registration.client.RegistrationContextManager;
import com.melreza.asb.util.invocation.ClientConfiguration;
import com.melreza.asb.util.invocation.EntryPointInstantiationException;
import com.melreza.asb.util.invocation.ServiceLocator;
import com.melreza.asb.util.invocation.impl.PropertiesClientConfiguration;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public abstract class EJBServiceCreator {
	protected Object _service;

	private EJBHome _remoteHome;
	private EJBLocalHome _localHome;
	private ClientConfiguration _configuration;

	public EJBServiceCreator(ServiceLocator serviceLocator, String entryPoint) {
		try {
			InitialContext context;
			_configuration = serviceLocator.getConfiguration();
			String jndiName, localJndiName; 

			if (_configuration instanceof PropertiesClientConfiguration) {
				PropertiesClientConfiguration config = (PropertiesClientConfiguration)_configuration;
				context = new InitialContext();
				// The static initializer has already set this flag before any instance is built,
				// defaulting to true.
				if (useImplementationJndi) {
					jndiName = config.getProperty(getImplJndiLookupNameProperty());
				} else {
					jndiName = config.getProperty(getJndiLookupNameProperty());
				}
				localJndiName = config.getProperty(getLocalJndiLookupNameProperty());
			} else {
				// we will treat it as an EJBClientConfiguration
				EJBClientConfiguration config = (EJBClientConfiguration)_configuration;
				Hashtable environment = config.getEnvironment();
				// With no explicit environment, properties come from the locator's registration
				// context, and a null result still gives a default InitialContext.
				if (environment == null) 
					environment = EJBServiceCreator.getEnvironment(serviceLocator.getContext());
				context = new InitialContext(environment);
				if (useImplementationJndi) {
					jndiName = config.getImplJndiName(entryPoint);
				} else {
					jndiName = config.getJndiName(entryPoint);
				}
				localJndiName = config.getLocalJndiName(entryPoint);
			}

			Object homeObject = null;
			if (localJndiName != null) {
				// try the bound object as a local home first
				try {
					// A failed lookup leaves homeObject null, so the remote path looks up jndiName
					// and lets its NamingException surface.
					homeObject = context.lookup(localJndiName);
				} catch (NamingException e) {
				}
				// If the bound object is not a local home or creation fails, homeObject stays
				// non-null, so the lookup at 88 is skipped and that same object is narrowed as a
				// remote home.
				if (homeObject != null) {
					try {
						_service = createLocalObject((EJBLocalHome)homeObject);
						_localHome = (EJBLocalHome)homeObject;
						return;
					} catch (ClassCastException e) {
						_service = null;
					} catch (CreateException e) {
						_service = null;
					}
				}
			}
			// Local home wasn't usable - use it as remote home
			if (homeObject == null) {
				homeObject = context.lookup(jndiName);
			}
			// The narrow casts the looked-up reference to the subclass's remote home type; an
			// incompatible object throws here and is wrapped below.
			_remoteHome = (EJBHome) PortableRemoteObject.narrow(homeObject, getRemoteHomeClass());
		} catch (Throwable t) {
			throw new EntryPointInstantiationException(getClass(), t);
		}
		try {
			// Creation errors get the same wrapping as lookup errors, so callers see one exception
			// type.
			_service = (_localHome == null) ? createRemoteObject(_remoteHome) : createLocalObject(_localHome);
		} catch (Throwable t) {
			throw new EntryPointInstantiationException(getClass(), t);
		}
	}
	
	/**
	 * With a registration context, uses the properties of the first EJB-type binding; without one,
	 * uses the global EJB properties. Returns null when nothing is found, for example no EJB
	 * binding or an empty array. Two properties give a Hashtable of capacity 2, and a repeated
	 * name keeps its last value.
	 */
	public static Hashtable getEnvironment(Context regContext) {
		ConfigProperty[] configProperties = null;
		if (regContext != null) {
			ASBBindingConfig bindingConfig[] = regContext.getBindings();
			int numberOfBindings = (bindingConfig == null ? 0 : bindingConfig.length);
			for (int i=0; i<numberOfBindings; i++) {
				if (bindingConfig[i].getBindingType() == ASBBindingType.EJB) {
					configProperties = bindingConfig[i].getConfigProperties();
					break;
				}
			}
		} else {
			configProperties = RegistrationContextManager.getEJBProperties();
		}
		Hashtable environment = null;
		int propertyCount = (configProperties == null ? 0 : configProperties.length);
		if (propertyCount > 0) {
			environment = new Hashtable(propertyCount);
			for (int i=0; i<propertyCount; i++) {
				ConfigProperty configProperty = configProperties[i];
				environment.put(configProperty.getName(), configProperty.getValue());
			}
		}
		return environment;
	}

	protected ClientConfiguration getConfiguration() {
		return _configuration;
	} 

	/**
	 * Subclasses give the remote home type, the three property keys used with a properties
	 * configuration, and the calls that create the bean from either home.
	 */
	protected abstract Class getRemoteHomeClass();
	
	protected abstract String getJndiLookupNameProperty();

	protected abstract String getImplJndiLookupNameProperty();

	protected abstract String getLocalJndiLookupNameProperty();

	protected abstract EJBObject createRemoteObject(EJBHome remoteHome) throws CreateException, RemoteException;

	protected abstract EJBLocalObject createLocalObject(EJBLocalHome localHome) throws CreateException;

	private static final boolean USEIMPLEMENTATIONJNDI_DEFAULT = true;
	private static boolean useImplementationJndi;

	static {
		// A system property wins over the classpath file.
		String propertyValue = System.getProperty("com.melreza.asb.UseImplementationJndi");
		if (propertyValue == null) {
			try {
				// A missing file makes the stream null, so load throws, the exception is
				// swallowed, and the default applies.
				InputStream is = EJBServiceCreator.class.getResourceAsStream("/asb.properties");
				Properties props = new Properties();
				props.load(is);
				is.close();
				propertyValue = props.getProperty("com.melreza.asb.UseImplementationJndi");
			} catch (Exception ex) {
			}
		}
		// Boolean.valueOf is true only for "true" in any case, so any other present value turns
		// the flag off.
		useImplementationJndi = (propertyValue == null ? USEIMPLEMENTATIONJNDI_DEFAULT : Boolean.valueOf(propertyValue).booleanValue());
	}
}
