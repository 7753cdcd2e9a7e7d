/*
 * Exercises ISX509TrustManager against a self-signed localhost certificate that the JDK keytool
 * makes once per class, with an HTTPS server and a plain HTTP server on loopback that share one
 * handler. setUp must run before any test because every test reads the static chain, and the HTTPS
 * test also needs the servers' ports. tearDown stops both servers and removes the key store files.
 * The tests cover adding, saving, reloading and printing trusted certificates, fingerprints,
 * refusal and later acceptance of an unknown chain, opening URLs, and the yes/no prompt read from
 * standard input.
 */
package com.ibm.is.net.ssl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.ssl.SSLTLSv2Provider;

public class ISX509TrustManagerTest {

    /**
     * Store and key password of both the generated PKCS12 file and the saved JKS file; it must
     * match the -storepass and -keypass given to keytool.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static File dir;
    private static X509Certificate[] chain;
    private static HttpsServer https;
    private static HttpServer http;

    @BeforeClass
    public static void setUp() throws Exception {
        Security.addProvider(new SSLTLSv2Provider());
        // A temporary file is created only to reserve a unique name, then deleted and recreated as
        // a directory under that name.
        dir = File.createTempFile("x509test", "");
        dir.delete();
        dir.mkdirs();
        File serverKeys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", serverKeys.getPath(),
            "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // Output is drained before waitFor so the process cannot block on a full pipe; since
        // errors are merged into it, the text becomes the assertion message if keytool exits
        // non-zero.
        String output = new String(keytool.getInputStream().readAllBytes());
        assertEquals(output, 0, keytool.waitFor());

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(serverKeys), PASSWORD);
        // Keeps only the first certificate, the self-signed leaf, and copies it into an
        // X509Certificate array because getCertificateChain returns the wider Certificate type.
        chain = Arrays.copyOf(keys.getCertificateChain("server"), 1, X509Certificate[].class);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // The server context gets key managers only; null trust managers and a null random source
        // leave those to the provider defaults.
        serverContext.init(kmf.getKeyManagers(), null, null);

        HttpHandler page = new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Echoes the X-Page request header as the body, or "page" when the header is
                // absent, so a test can tell which headers reached the server.
                String name = exchange.getRequestHeaders().getFirst("X-Page");
                byte[] body = (name == null ? "page" : name).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        };
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        https.createContext("/", page);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", page);
        http.start();
    }

    @AfterClass
    public static void tearDown() {
        https.stop(0);
        http.stop(0);
        // listFiles does not recurse, which is enough because setUp and the tests write files only
        // directly into dir; the directory itself can be deleted only once it is empty.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    private static String read(InputStream is) throws Exception {
        try {
            return new String(is.readAllBytes(), "UTF-8");
        } finally {
            is.close();
        }
    }

    @Test
    public void keystoreAddSaveReloadValidatePrint() throws Exception {
        ISX509TrustManager tm = new ISX509TrustManager();
        assertEquals(0, tm.size());
        // Adding the same certificate twice, once in a chain and once alone, is expected to leave
        // a single entry.
        tm.addChain(chain);
        tm.addCertificate(chain[0]);
        assertEquals(1, tm.size());

        File saved = new File(dir, "trusted.jks");
        tm.saveCertificates(saved, PASSWORD);
        // validateKeystore is expected to return the number of entries in the saved file, here 1.
        assertEquals(1, ISX509TrustManager.validateKeystore(saved, ISX509TrustManager.JKS_KEYSTORE_TYPE, PASSWORD));
        ISX509TrustManager reloaded = new ISX509TrustManager(true);
        reloaded.loadCertificates(saved, ISX509TrustManager.JKS_KEYSTORE_TYPE, PASSWORD);
        assertEquals(1, reloaded.size());
        reloaded.checkServerTrusted(chain, "RSA");

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer and restored in finally, so a failure cannot
        // leave later tests writing into it.
        System.setOut(new PrintStream(printed, true));
        try {
            ISX509TrustManager.printKeystoreContent(saved, ISX509TrustManager.JKS_KEYSTORE_TYPE, PASSWORD);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Alias certificate <cn=localhost>:"));

        // Fingerprints are expected as uppercase hex bytes joined by colons, taken over the DER
        // encoding, so the bytes 0xAB and 0x01 give "AB:01".
        HexFormat hex = HexFormat.ofDelimiter(":").withUpperCase();
        assertEquals(hex.formatHex(MessageDigest.getInstance("SHA1").digest(chain[0].getEncoded())),
            ISX509TrustManager.getCertificateSHA1Fingerprint(chain[0]));
        assertEquals(hex.formatHex(MessageDigest.getInstance("MD5").digest(chain[0].getEncoded())),
            ISX509TrustManager.getCertificateMD5Fingerprint(chain[0]));
    }

    @Test
    public void checkServerTrustedRefusesUnknownChainUntilAdded() throws Exception {
        ISX509TrustManager tm = new ISX509TrustManager();
        try {
            // A fresh manager trusts nothing, so the self-signed chain must be refused with
            // CertificateException.
            tm.checkServerTrusted(chain, "RSA");
            fail("unknown self-signed chain accepted");
        } catch (CertificateException expected) {
        }
        tm.addChain(chain);
        tm.checkServerTrusted(chain, "RSA");

        // A manager built with a verifier whose checks return without throwing is expected to
        // accept the chain, though the chain was never added.
        ISX509TrustManager verified = new ISX509TrustManager(new ISX509TrustManager.X509CertificateVerifier() {
            public void checkClientTrusted(X509Certificate[] c, String authType) {
            }
            public void checkServerTrusted(X509Certificate[] c, String authType) {
            }
        }, true);
        verified.checkServerTrusted(chain, "RSA");
    }

    @Test
    public void openStreamOverHttpsAfterAddingTheRefusedChain() throws Exception {
        ISX509TrustManager tm = new ISX509TrustManager();
        URL url = new URL("https://localhost:" + https.getAddress().getPort() + "/");
        try {
            // The refusal carries the chain the server sent, so the caller can add it and retry,
            // as done here.
            tm.openStream(url).close();
            fail("unknown server certificate accepted");
        } catch (ISX509TrustManager.X509CertificateException e) {
            assertEquals(chain[0], e.getChain()[0]);
            tm.addChain(e.getChain());
        }
        // The retry succeeds, and the body is the handler's default because no X-Page header was
        // sent.
        assertEquals("page", read(tm.openStream(url)));
        try {
            // the trusted certificate names localhost, not this address
            tm.openStream(new URL("https://127.0.0.1:" + https.getAddress().getPort() + "/")).close();
            fail("certificate of another host name accepted");
        } catch (java.io.IOException expected) {
        }
        // Properties given to openStream are expected to be sent as request headers, and the plain
        // HTTP server echoes X-Page back.
        Properties headers = new Properties();
        headers.setProperty("X-Page", "other");
        assertEquals("other", read(tm.openStream(new URL("http://127.0.0.1:" + http.getAddress().getPort() + "/"), headers)));
    }

    @Test
    public void promptCertificateAnswersFromStandardInput() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Each prompt reads one answer line from the replaced standard input: "y" accepts and
            // "n" refuses.
            System.setIn(new ByteArrayInputStream("y\n".getBytes()));
            assertTrue(ISX509TrustManager.promptCertificate(chain));
            System.setIn(new ByteArrayInputStream("n\n".getBytes()));
            assertFalse(ISX509TrustManager.promptCertificate(chain));
            // An empty chain is expected to give false.
            assertFalse(ISX509TrustManager.promptCertificate(new X509Certificate[0]));
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The prompt prints certificate details to standard output, including the owner's
        // distinguished name.
        assertTrue(printed.toString().contains("Owner: CN=localhost"));
    }
}
