/*
 * Tests how EJBServiceCreator gets its service object from EJB homes looked up in an in-memory
 * JNDI provider shared by every InitialContext. Dynamic proxies from bean serve as homes whose
 * create returns a proxy of the declared bean type, so the result's type shows which home was
 * used. GreeterCreator maps the creator's lookups to property keys. create writes those keys to a
 * file, builds a creator and reads _service. The homes are bound once per class. Each test points
 * InitialContext at the provider through system properties, and clear removes them along with the
 * registration setting and the cached primary context. The last test leaves the environment empty,
 * so the creator uses the JNDI settings supplied by a registration servlet that a
 * registered-servers file names.
 */
package com.melreza.asb.util.invocation.ejb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melreza.acs.registration.client.Context;
import com.melreza.acs.registration.client.RegistrationContextManager;
import com.melreza.acs.registration.client.RegistrationHelper;
import com.melreza.asb.util.invocation.ClientConfiguration;
import com.melreza.asb.util.invocation.EntryPointInstantiationException;
import com.melreza.asb.util.invocation.ServiceLocator;
import com.melreza.asb.util.invocation.impl.PropertiesClientConfiguration;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.registration.RegistrationServlet;

public class EJBServiceCreatorTest {

  /**
   * With SHARED set to "true", every InitialContext sees the same bindings, so homes bound in
   * bindHomes are visible to the creator's lookups later.
   */
  static final String FACTORY = "org.osjava.sj.MemoryContextFactory";
  static final String SHARED = "org.osjava.sj.jndi.shared";

  public interface GreeterLocalHome extends EJBLocalHome {
    EJBLocalObject create() throws CreateException;
  }

  public interface GreeterHome extends EJBHome {
    EJBObject create() throws CreateException, RemoteException;
  }

  /** A home or bean whose create gives a bean of the type it declares. */
  static Object bean(Class type) {
    // create returns a new proxy of the method's return type, so GreeterHome.create yields an
    // EJBObject proxy. hashCode and equals use identity, and every other method returns null.
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "create": return bean(method.getReturnType());
        case "hashCode": return System.identityHashCode(proxy);
        case "equals": return proxy == args[0];
        case "toString": return type.getName();
        default: return null;
      }
    });
  }

  static class GreeterCreator extends EJBServiceCreator {
    GreeterCreator(ServiceLocator locator) {
      super(locator, "Greeter");
    }
    /**
     * These names are the property keys the creator reads; the create helper writes them as
     * greeter.implJndi and greeter.localJndi.
     */
    protected Class getRemoteHomeClass() { return GreeterHome.class; }
    protected String getJndiLookupNameProperty() { return "greeter.jndi"; }
    protected String getImplJndiLookupNameProperty() { return "greeter.implJndi"; }
    protected String getLocalJndiLookupNameProperty() { return "greeter.localJndi"; }
    protected EJBObject createRemoteObject(EJBHome remoteHome) throws CreateException, RemoteException {
      return ((GreeterHome)remoteHome).create();
    }
    protected EJBLocalObject createLocalObject(EJBLocalHome localHome) throws CreateException {
      return ((GreeterLocalHome)localHome).create();
    }
  }

  /**
   * Only getConfiguration returns something; the other methods return null.
   */
  static ServiceLocator locator(final ClientConfiguration configuration) {
    return new ServiceLocator() {
      public Class locateService(String clientName, String entryPoint) { return null; }
      public Class bindService(String clientName, String entryPoint) { return null; }
      public ClientConfiguration getConfiguration() { return configuration; }
      public Context getContext() { return null; }
    };
  }

  /** Lets the test forget the primary server context that another test may have cached. */
  static class ContextReset extends RegistrationContextManager {
    /**
     * _primaryContext is static, so clearing it affects every user of RegistrationContextManager,
     * not only this subclass.
     */
    static void reset() { _primaryContext = null; }
  }

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void bindHomes() throws Exception {
    Hashtable env = new Hashtable();
    env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, FACTORY);
    env.put(SHARED, "true");
    InitialContext naming = new InitialContext(env);
    // rebind replaces an existing binding, so binding again to the same names in the shared
    // context does not fail.
    naming.rebind("LocalGreeterHome", bean(GreeterLocalHome.class));
    naming.rebind("GreeterHome", bean(GreeterHome.class));
  }

  @Before
  public void useInMemoryJndi() {
    // InitialContext reads these system properties when it is given no environment.
    System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, FACTORY);
    System.setProperty(SHARED, "true");
  }

  @After
  public void clear() {
    System.clearProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY);
    System.clearProperty(SHARED);
    // Clearing these keeps the last test's servers file and cached primary context from reaching
    // later tests.
    System.clearProperty(RegistrationHelper.PROPERTY_KEY);
    ContextReset.reset();
  }

  Object create(String properties) throws Exception {
    File file = tmp.newFile();
    Files.write(file.toPath(), properties.getBytes("ISO-8859-1"));
    GreeterCreator creator = new GreeterCreator(locator(new PropertiesClientConfiguration(file.getPath())));
    // The constructor does the lookup and the create, or throws EntryPointInstantiationException;
    // _service holds the result.
    return creator._service;
  }

  @Test
  public void localHomeIsUsedWhenALocalNameIsConfigured() throws Exception {
    // When the local name is bound, the local home is used, so the result is an EJBLocalObject
    // even though implJndi is also set.
    Object service = create("greeter.implJndi=GreeterHome\ngreeter.localJndi=LocalGreeterHome\n");
    assertTrue(String.valueOf(service), service instanceof EJBLocalObject);
  }

  @Test
  public void remoteHomeIsNarrowedAndUsed() throws Exception {
    // With only implJndi set, the remote home is narrowed and its create gives an EJBObject.
    Object service = create("greeter.implJndi=GreeterHome\n");
    assertTrue(String.valueOf(service), service instanceof EJBObject);
    // a local name that is not bound: the remote home is used
    service = create("greeter.implJndi=GreeterHome\ngreeter.localJndi=any\n");
    assertTrue(String.valueOf(service), service instanceof EJBObject);
  }

  @Test
  public void unboundOrUnnarrowableNamesFail() throws Exception {
    // NotBound fails the lookup. LocalGreeterHome names a local home, which cannot be narrowed to
    // GreeterHome. Both failures carry the creator's class name in the message.
    String[] configurations = {"greeter.implJndi=NotBound\n", "greeter.implJndi=LocalGreeterHome\n"};
    for (int i = 0; i < configurations.length; i++) {
      try {
        create(configurations[i]);
        fail(configurations[i]);
      } catch (EntryPointInstantiationException e) {
        assertTrue(e.getMessage(), e.getMessage().startsWith(
            "Cannot instantiate the entry point implementation " + GreeterCreator.class.getName() + ": "));
      }
    }
  }

  @Test
  public void ejbConfigurationWithoutEnvironmentUsesThePrimaryServersBinding() throws Exception {
    // only the registration servlet stand-in names the in-memory JNDI
    System.clearProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY);
    System.clearProperty(SHARED);
    Properties jndi = new Properties();
    jndi.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, FACTORY);
    jndi.setProperty(SHARED, "true");
    // Port 0 is passed here, and the server list below uses getPort, so it holds whatever port the
    // servlet reports.
    RegistrationServlet servlet = RegistrationServlet.start("127.0.0.1", 0, 2809, jndi);
    try {
      File servers = tmp.newFile("registered-servers.xml");
      Files.write(servers.toPath(), ("<registered-servers><asb-server host-name=\"127.0.0.1\" port=\""
          + servlet.getPort() + "\" is-primary-server=\"true\"/></registered-servers>").getBytes("UTF-8"));
      // This points RegistrationHelper at the servers file. The reset stops a primary context
      // cached earlier from being reused.
      System.setProperty(RegistrationHelper.PROPERTY_KEY, servers.toURI().toURL().toString());
      ContextReset.reset();
      // getEnvironment returns null, so no JNDI settings come from the configuration. The entry
      // point "Greeter" gives the implementation name "GreeterHome", which bindHomes bound to the
      // remote home.
      Object service = new GreeterCreator(locator(new EJBClientConfiguration() {
        public Hashtable getEnvironment() { return null; }
        public String getJndiName(String entryPoint) { return null; }
        public String getImplJndiName(String entryPoint) { return entryPoint + "Home"; }
        public String getLocalJndiName(String entryPoint) { return null; }
      }))._service;
      assertTrue(String.valueOf(service), service instanceof EJBObject);
    } finally {
      // Stopping in finally ends the servlet even when an assertion fails.
      servlet.stop();
    }
  }
}
