// Stand-in: the registration servlet of an application server (a small JDK HTTP server on loopback).
package stubs.registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Properties;

/**
 * Stand-in for the registration servlet of an application server, which tells clients the
 * properties they need to reach that server through a binding. A small HTTP server (JDK only)
 * that answers
 * <pre>GET /RegistrationServlet/registration?com.melreza.acs.registration.ASBBindingType=EJB&amp;TIMEOUT=-1</pre>
 * with the EJB binding's JNDI properties as a Properties text:
 * java.naming.provider.url=iiop://HOST:BOOTSTRAP_PORT, then every JNDI property given at start
 * (for example java.naming.factory.initial; a given provider URL replaces the built one).
 * Another binding type gets status 400; a request without a binding type (a ping) gets an empty
 * 200 answer.
 * <p>
 * In a test: <code>RegistrationServlet s = RegistrationServlet.start("127.0.0.1", 0, 2809, jndi);
 * s.getPort(); ... s.stop();</code> (port 0 picks a free port).<br>
 * From the command line: <code>java -cp stubs/target/classes stubs.registration.RegistrationServlet
 * HOST PORT BOOTSTRAP_PORT [name=value ...]</code>
 */
public class RegistrationServlet
{
  public static final String PATH = "/RegistrationServlet/registration";
  public static final String BINDING_TYPE = "com.melreza.acs.registration.ASBBindingType";
  public static final String EJB = "EJB";
  public static final String PROVIDER_URL = "java.naming.provider.url";

  private final HttpServer server;
  private final Properties ejbProperties = new Properties();

  private RegistrationServlet(String host, int port, int bootstrapPort, Properties jndi) throws IOException
  {
    ejbProperties.setProperty(PROVIDER_URL, "iiop://" + host + ":" + bootstrapPort);
    if (jndi != null)
    {
      ejbProperties.putAll(jndi);
    }
    server = HttpServer.create(new InetSocketAddress(host, port), 0);
    server.createContext(PATH, new HttpHandler()
    {
      public void handle(HttpExchange exchange) throws IOException
      {
        answer(exchange);
      }
    });
  }

  /**
   * Starts the stand-in.
   *
   * @param host          the host name or address to listen on and to name in the provider URL
   * @param port          the HTTP port, 0 for a free one
   * @param bootstrapPort the port named in the provider URL
   * @param jndi          further JNDI properties of the EJB binding, or null
   */
  public static RegistrationServlet start(String host, int port, int bootstrapPort, Properties jndi) throws IOException
  {
    RegistrationServlet servlet = new RegistrationServlet(host, port, bootstrapPort, jndi);
    servlet.server.start();
    return servlet;
  }

  /** Returns the HTTP port listened on. */
  public int getPort()
  {
    return server.getAddress().getPort();
  }

  /** Stops listening at once. */
  public void stop()
  {
    server.stop(0);
  }

  private void answer(HttpExchange exchange) throws IOException
  {
    String binding = null;
    String query = exchange.getRequestURI().getRawQuery();
    if (query != null)
    {
      String[] pairs = query.split("&");
      for (int i = 0; i < pairs.length; i++)
      {
        int eq = pairs[i].indexOf('=');
        if (eq > 0 && URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8").equals(BINDING_TYPE))
        {
          binding = URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
        }
      }
    }

    int status = 200;
    byte[] body = new byte[0];
    if (EJB.equals(binding))
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ejbProperties.store(out, null);
      body = out.toByteArray();
    }
    else if (binding != null)
    {
      status = 400;
      body = ("Unknown binding type: " + binding + "\n").getBytes("UTF-8");
    }

    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=ISO-8859-1");
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream os = exchange.getResponseBody();
    os.write(body);
    os.close();
  }

  /**
   * Arguments: HOST PORT BOOTSTRAP_PORT [name=value ...]; runs until stopped.
   */
  public static void main(String[] args) throws IOException
  {
    if (args.length < 3)
    {
      System.err.println("usage: RegistrationServlet HOST PORT BOOTSTRAP_PORT [name=value ...]");
      System.exit(2);
    }
    Properties jndi = new Properties();
    for (int i = 3; i < args.length; i++)
    {
      int eq = args[i].indexOf('=');
      jndi.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
    }
    RegistrationServlet servlet = start(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]), jndi);
    System.out.println("Registration servlet stand-in on http://" + args[0] + ":" + servlet.getPort() + PATH);
  }
}
