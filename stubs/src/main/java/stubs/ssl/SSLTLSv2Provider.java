// Stand-in: the SSL_TLSv2 security provider of another vendor's Java runtime (answers with the JDK's TLS).
package stubs.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Stand-in for the security provider of another vendor's Java runtime that serves the SSL
 * protocol name "SSL_TLSv2", which OpenJDK does not know. This provider answers
 * <code>SSLContext.getInstance("SSL_TLSv2")</code> with the JDK's own "TLS" SSLContext.
 * <p>
 * Install it in the caller: <code>Security.addProvider(new stubs.ssl.SSLTLSv2Provider());</code><br>
 * or for a whole JVM with a java.security override file holding
 * <code>security.provider.13=stubs.ssl.SSLTLSv2Provider</code> and
 * <code>-Djava.security.properties=FILE</code> (stubs on the class path).
 */
public class SSLTLSv2Provider extends Provider
{
    private static final long serialVersionUID = 1L;

    private static final String PROTOCOL = "SSL_TLSv2";

    public SSLTLSv2Provider()
    {
        super("SSL_TLSv2", "1.0", "SSLContext " + PROTOCOL + " served by the JDK's TLS SSLContext");
        put("SSLContext." + PROTOCOL, TLSContext.class.getName());
    }

    /**
     * Hands every call to an SSLContext of the JDK's "TLS" protocol.
     */
    public static class TLSContext extends SSLContextSpi
    {
        private final SSLContext tls;

        public TLSContext() throws NoSuchAlgorithmException
        {
            tls = SSLContext.getInstance("TLS");
        }

        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException
        {
            tls.init(km, tm, sr);
        }

        protected SSLSocketFactory engineGetSocketFactory()
        {
            return tls.getSocketFactory();
        }

        protected SSLServerSocketFactory engineGetServerSocketFactory()
        {
            return tls.getServerSocketFactory();
        }

        protected SSLEngine engineCreateSSLEngine()
        {
            return tls.createSSLEngine();
        }

        protected SSLEngine engineCreateSSLEngine(String host, int port)
        {
            return tls.createSSLEngine(host, port);
        }

        protected SSLSessionContext engineGetServerSessionContext()
        {
            return tls.getServerSessionContext();
        }

        protected SSLSessionContext engineGetClientSessionContext()
        {
            return tls.getClientSessionContext();
        }
    }
}
