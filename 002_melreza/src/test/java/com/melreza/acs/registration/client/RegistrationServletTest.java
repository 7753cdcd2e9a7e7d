/*
 * Starts two stub registration servlets on free local ports and checks how RegistrationHelper,
 * ConnectionHelper and RegistrationContextManager use them. The servlets are told apart by the
 * IIOP port each reports in its provider URL, 2809 for primary and 2810 for other. closedPort was
 * bound and then released, so nothing listens on it and it stands for a server that is down. Every
 * test restores in finally the class loader, system properties and static fields it changes,
 * because the servlets, the HTTPS check and the primary context are shared by the whole class.
 */
package com.melreza.acs.registration.client;

import static org.junit.Assert.*;

import com.melreza.acs.registration.ASBBindingType;
import com.melreza.acs.registration.ConfigProperty;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.registration.RegistrationServlet;

public class RegistrationServletTest
{
  static final String HOST = "127.0.0.1";
  static final String PROVIDER_URL = javax.naming.Context.PROVIDER_URL;
  static RegistrationServlet primary;
  static RegistrationServlet other;
  static int closedPort;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void startServlets() throws Exception
  {
    Properties jndi = new Properties();
    jndi.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "test.Factory");
    // Port 0 lets the stub take a free HTTP port, read back with getPort; the third argument is
    // the port expected in its provider URL.
    primary = RegistrationServlet.start(HOST, 0, 2809, jndi);
    other = RegistrationServlet.start(HOST, 0, 2810, jndi);
    ServerSocket s = new ServerSocket(0);
    closedPort = s.getLocalPort();
    s.close();
  }

  @AfterClass
  public static void stopServlets()
  {
    primary.stop();
    other.stop();
  }

  /**
   * Returns the value of the named property, or null when none has that name.
   */
  static String value(ConfigProperty[] props, String name)
  {
    for (int i = 0; i < props.length; i++)
    {
      if (props[i].getName().equals(name))
      {
        return props[i].getValue();
      }
    }
    return null;
  }

  @Test
  public void asksTheServletForBindingProperties() throws Exception
  {
    Properties props = RegistrationHelper.getBindingProperties(HOST, primary.getPort());
    assertEquals("iiop://127.0.0.1:2809", props.getProperty(PROVIDER_URL));
    ConfigProperty[] config = RegistrationHelper.getBindingConfigProperties(HOST, primary.getPort());
    // The servlet answers with exactly two config properties, one of them the JNDI factory it was
    // started with.
    assertEquals(2, config.length);
    assertEquals("test.Factory", value(config, javax.naming.Context.INITIAL_CONTEXT_FACTORY));
    assertTrue(RegistrationHelper.ping(new RegisteredServer(HOST, primary.getPort())));
    // ping reports an unreachable server as false instead of throwing.
    assertFalse(RegistrationHelper.ping(HOST, closedPort));
  }

  @Test
  public void ejbFallsBackToJndiPropertiesWhenTheServletIsDown() throws Exception
  {
    ClassLoader saved = Thread.currentThread().getContextClassLoader();
    File jndiFile = tmp.newFile("jndi.properties");
    // The loader has a null parent and sees only the temporary folder, so the only jndi.properties
    // it can find is the one this test writes.
    Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {tmp.getRoot().toURI().toURL()}, null));
    try
    {
      // Without a provider URL the file is not used.
      Files.write(jndiFile.toPath(), "java.naming.factory.initial=test.Factory\n".getBytes("ISO-8859-1"));
      try
      {
        RegistrationHelper.getBindingProperties(HOST, closedPort);
        fail();
      }
      catch (RegistrationHelperException expected)
      {
      }

      // With a provider URL present, a servlet that cannot be reached makes the EJB lookup fall
      // back to the file's values.
      Files.write(jndiFile.toPath(), "java.naming.provider.url=iiop://fallback:2809\n".getBytes("ISO-8859-1"));
      assertEquals("iiop://fallback:2809", RegistrationHelper.getBindingProperties(HOST, closedPort).getProperty(PROVIDER_URL));

      // Only EJB falls back; the servlet refuses another binding type.
      ASBBindingType iiop = new ASBBindingType("TEST-ONLY") {};
      try
      {
        // The primary servlet is running, so the failure here comes from the refused binding type,
        // not from a lost connection.
        RegistrationHelper.getBindingProperties(iiop, HOST, primary.getPort());
        fail();
      }
      catch (RegistrationHelperException expected)
      {
      }
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(saved);
    }
  }

  @Test
  public void protocolIsHttpsWhenAnHttpsConfigurationIsFound() throws Exception
  {
    // httpsCheckedYet caches the protocol decision, so it is set back to false before each
    // getProtocol call to force a fresh check, and again in finally so later tests start
    // unchecked.
    Field checked = ConnectionHelper.class.getDeclaredField("httpsCheckedYet");
    checked.setAccessible(true);
    File conf = new File(tmp.getRoot(), "ASBServer/conf");
    conf.mkdirs();
    String login = System.getProperty("java.security.auth.login.config");
    try
    {
      checked.set(null, false);
      assertEquals("http", ConnectionHelper.getProtocol());

      // An empty file is enough; only the file's presence switches the protocol, and the servlet
      // URL built afterwards follows it.
      new File(conf, ConnectionHelper.RESOURCE_NAME_HTTPS).createNewFile();
      System.setProperty(ConnectionHelper.PROPERTY_KEY_HTTPS, conf.toURI().toURL().toString());
      checked.set(null, false);
      assertEquals("https", ConnectionHelper.getProtocol());
      assertEquals("https", RegistrationHelper.getRegistrationServletURL("a", "b", HOST, 1).getProtocol());

      // Without the property the file is looked for in conf beside the login configuration's ASBServer directory.
      System.clearProperty(ConnectionHelper.PROPERTY_KEY_HTTPS);
      // login.conf is never created; only its path is used to find the conf directory.
      System.setProperty("java.security.auth.login.config", new File(conf, "login.conf").getPath());
      checked.set(null, false);
      assertEquals("https", ConnectionHelper.getProtocol());
    }
    finally
    {
      System.clearProperty(ConnectionHelper.PROPERTY_KEY_HTTPS);
      if (login == null)
        System.clearProperty("java.security.auth.login.config");
      else
        System.setProperty("java.security.auth.login.config", login);
      checked.set(null, false);
    }
  }

  @Test
  public void contextManagerUsesThePrimaryServerOrTheThreadsContext() throws Exception
  {
    RegistrationHelperTest.useServersFile(tmp.getRoot(), String.format(RegistrationHelperTest.SERVERS, HOST, primary.getPort()));
    // Clearing the cached primary context makes the manager build it again from the servers file
    // written just above.
    RegistrationContextManager._primaryContext = null;
    try
    {
      assertEquals("iiop://127.0.0.1:2809", value(RegistrationContextManager.getEJBProperties(), PROVIDER_URL));

      // setContext changes only the calling thread's context; a newly started thread still gets
      // the primary server's provider URL.
      RegistrationContextManager.setContext(HOST, other.getPort());
      assertEquals(other.getPort(), RegistrationContextManager.getContext().getPort());
      assertEquals("iiop://127.0.0.1:2810", value(RegistrationContextManager.getEJBProperties(), PROVIDER_URL));
      final String[] seen = new String[1];
      Thread t = new Thread()
      {
        public void run()
        {
          seen[0] = value(RegistrationContextManager.getEJBProperties(), PROVIDER_URL);
        }
      };
      t.start();
      t.join();
      assertEquals("iiop://127.0.0.1:2809", seen[0]);

      // A server that does not answer leaves the thread's context as it was.
      try
      {
        RegistrationContextManager.setContext(HOST, closedPort);
        fail();
      }
      catch (RegistrationContextManagerException expected)
      {
      }
      assertEquals(other.getPort(), RegistrationContextManager.getContext().getPort());

      // After resetContext this thread is back on the primary server's properties.
      RegistrationContextManager.resetContext();
      assertEquals("iiop://127.0.0.1:2809", value(RegistrationContextManager.getEJBProperties(), PROVIDER_URL));
    }
    finally
    {
      // Resetting both the thread context and the cached primary context keeps this test's servers
      // from leaking into others.
      RegistrationContextManager.resetContext();
      RegistrationContextManager._primaryContext = null;
      System.clearProperty(RegistrationHelper.PROPERTY_KEY);
    }
  }
}
