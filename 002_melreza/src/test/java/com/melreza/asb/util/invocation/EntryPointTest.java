/*
 * Exercises EntryPointFactory and EntryPointClient through Locator, which looks up the property
 * "clientName.entryPoint" and loads the class it names. Factory uses client name "test", so
 * creation resolves to GreeterImpl and calls its constructor that takes the locator. Client uses
 * client name "binding" and gets NoLocatorImpl, which it instantiates without a locator. The
 * failure cases cover a configuration class that cannot be found, a properties file that cannot be
 * loaded, and an implementation without the locator constructor. isClient is checked to accept
 * only subclasses of EntryPointClient.
 */
package com.melreza.asb.util.invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melreza.acs.registration.client.Context;
import com.melreza.asb.util.invocation.impl.PropertiesClientConfiguration;

import org.junit.Test;

public class EntryPointTest {

  /** A caller's configuration, naming its properties file. */
  public static class ClientProperties extends PropertiesClientConfiguration {
    public ClientProperties() throws CannotLoadPropertiesException {
      super("com/melreza/asb/util/invocation/client.properties");
    }
  }

  public static class MissingProperties extends PropertiesClientConfiguration {
    public MissingProperties() throws CannotLoadPropertiesException {
      // This path is the one CannotLoadPropertiesException reports when loading fails.
      super("no/such/client.properties");
    }
  }

  /** A caller's locator: the configuration names the implementation of each entry point. */
  public static class Locator implements ServiceLocator {
    private ClientConfiguration configuration;

    Locator(ClientConfiguration configuration) {
      this.configuration = configuration;
    }

    public Class locateService(String clientName, String entryPoint) throws NoImplementationClassException {
      // For example, the key for Factory is "test." plus the Greeter name
      // "com.melreza.asb.util.invocation.EntryPointTest$Greeter".
      String name = ((PropertiesClientConfiguration)configuration).getProperty(clientName + "." + entryPoint);
      try {
        return Class.forName(name);
      } catch (ClassNotFoundException e) {
        // The exception carries the configured class name, and the ClassNotFoundException as its
        // cause.
        throw new NoImplementationClassException(name, e);
      }
    }

    /**
     * Binding resolves exactly as locating does.
     */
    public Class bindService(String clientName, String entryPoint) throws NoImplementationClassException {
      return locateService(clientName, entryPoint);
    }

    public ClientConfiguration getConfiguration() {
      return configuration;
    }

    public Context getContext() {
      return null;
    }
  }

  public interface Greeter {
  }

  public static class GreeterImpl implements Greeter {
    ServiceLocator locator;

    /**
     * createImplementation requires this locator-taking constructor, and the test checks that the
     * factory's own locator is passed in.
     */
    public GreeterImpl(ServiceLocator locator) {
      this.locator = locator;
    }
  }

  /**
   * Has only the default constructor, so the factory cannot build it, while EntryPointClient can.
   */
  public static class NoLocatorImpl implements Greeter {
  }

  static class Factory extends EntryPointFactory {
    Factory(String configurationClassName) throws Exception {
      super(configurationClassName);
    }

    /**
     * getClientConfiguration returns the configuration that the super constructor loaded from the
     * class name.
     */
    protected ServiceLocator createLocator() {
      return new Locator(getClientConfiguration());
    }

    protected String getClientName() {
      return "test";
    }

    protected String getEntryPoint() {
      return Greeter.class.getName();
    }

    /**
     * Exposes the protected createImplementation; each call builds a new instance.
     */
    Object create() {
      return createImplementation();
    }
  }

  static class Client extends EntryPointClient {
    Client(ServiceLocator locator) throws Exception {
      super(locator);
    }

    protected String getClientName() {
      return "binding";
    }

    protected String getEntryPoint() {
      return Greeter.class.getName();
    }
  }

  static class SubClient extends Client {
    SubClient(ServiceLocator locator) throws Exception {
      super(locator);
    }
  }

  @Test
  public void factoryLocatesAndCreatesTheImplementation() throws Exception {
    Factory factory = new Factory(ClientProperties.class.getName());
    assertSame(GreeterImpl.class, factory.getServiceImplementationClass());
    GreeterImpl first = (GreeterImpl)factory.create();
    assertSame(factory.getLocator(), first.locator);
    assertNotSame(first, factory.create());
  }

  @Test
  public void factoryFailures() throws Exception {
    try {
      // When the class cannot be found, its name is reported as the properties path, and the
      // message names the ClassNotFoundException.
      new Factory("no.such.Configuration");
      fail();
    } catch (CannotLoadPropertiesException e) {
      assertEquals("no.such.Configuration", e.getPropertiesPath());
      assertTrue(e.getMessage(), e.getMessage().startsWith(
          "Cannot load the configuration properties from no.such.Configuration: java.lang.ClassNotFoundException"));
    }
    try {
      new Factory(MissingProperties.class.getName());
      fail();
    } catch (CannotLoadPropertiesException e) {
      assertEquals("no/such/client.properties", e.getPropertiesPath());
    }
    // Switches the entry point to "noConstructor", whose configured class is NoLocatorImpl.
    // Creating it fails with NoSuchMethodException, wrapped as EntryPointInstantiationException.
    Factory factory = new Factory(ClientProperties.class.getName()) {
      protected String getEntryPoint() {
        return "noConstructor";
      }
    };
    try {
      factory.create();
      fail();
    } catch (EntryPointInstantiationException e) {
      assertEquals(NoLocatorImpl.class.getName(), e.getServiceImplementationClassName());
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot instantiate the entry point implementation "
          + NoLocatorImpl.class.getName() + ": java.lang.NoSuchMethodException"));
    }
  }

  @Test
  public void clientBindsAndInstantiatesItsBindingClass() throws Exception {
    // "binding." plus the Greeter name resolves to NoLocatorImpl, which is both the binding class
    // and the type of the binding object.
    Client client = new Client(new Locator(new ClientProperties()));
    assertSame(NoLocatorImpl.class, client.getBindingClass());
    assertSame(NoLocatorImpl.class, client.getBindingObject().getClass());
  }

  @Test
  public void isClientTellsClientClassesApart() {
    // isClient is true for subclasses at any depth, and false for EntryPointClient itself and for
    // unrelated classes.
    assertTrue(EntryPointClient.isClient(Client.class));
    assertTrue(EntryPointClient.isClient(SubClient.class));
    assertFalse(EntryPointClient.isClient(EntryPointClient.class));
    assertFalse(EntryPointClient.isClient(GreeterImpl.class));
  }
}
