package com.ibm.is.net.ssl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ISX509TrustManager implements X509TrustManager {
	public static final String HTTPS_PROTOCOL = "HTTPS";
	public static final String JKS_KEYSTORE_TYPE = "JKS";
	public static final String DEFAULT_KEYSTORE_TYPE = JKS_KEYSTORE_TYPE;
	public static final char[] DEFAULT_KEYSTORE_PASSWORD = "WebAS".toCharArray();
	private static final String SSL_PROTOCOL = "SSL_TLSv2";
	
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd yyyy");
	private static MessageDigest SHA1_DIGEST = null;
	private static MessageDigest MD5_DIGEST = null;
	
	private static Logger logger = Logger.getLogger(ISX509TrustManager.class.getName());
	
	static
	{
		try {
			SHA1_DIGEST = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException nsae) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "static initialization",
				"Failed to initialize the SHA1 message digest", nsae);
		}
		try {
			MD5_DIGEST = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "static initialization",
				"Failed to initialize the MD5 message digest", nsae);
		}
	}

	private X509TrustManager defaultX509TrustManager;
	private X509TrustManager dynamicX509TrustManager;
	private KeyStore inMemoryKeystore;
	private X509CertificateVerifier x509CertificateVerifier;
	private X509Certificate[] lastRefusedChain = null;
	private HostnameVerifier hostnameVerifier = null;
	private SSLContext sslContext;

	/**
	 * Refuses the host name: HttpsURLConnection asks the verifier only when the URL host name
	 * does not match the server certificate.
	 */
	public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier()
	{
		public boolean verify(String urlHostName, SSLSession session)
		{
			if( urlHostName != null && !urlHostName.equals(session.getPeerHost()) && logger.isLoggable(Level.FINE) )
				logger.logp(Level.FINE, ISX509TrustManager.class.getName(), "HostnameVerifier.verify", "URL host name <" + urlHostName + "> does not match the SSL certificate host name <" + session.getPeerHost() + ">.");
			
			return false;
		}
	};

	public static class X509CertificateException
		extends SSLException
	{
		private static final long serialVersionUID = 1L;
		
		private X509Certificate[] chain;

		public X509CertificateException(String reason, X509Certificate[] chain)
		{
			this(reason, chain, null);
		}

		public X509CertificateException(X509Certificate[] chain, Throwable cause)
		{
			this((cause != null)?cause.getMessage():null, chain, cause);
		}

		public X509CertificateException(String reason, X509Certificate[] chain, Throwable cause)
		{
			super(reason);

			initCause(cause);

			this.chain = chain;
		}

		public X509Certificate[] getChain()
		{
			return chain;
		}
	}

	public ISX509TrustManager()
	{
		this(null, DEFAULT_HOSTNAME_VERIFIER, false);
	}

	public ISX509TrustManager(boolean ignoreDefaultTrustManager)
	{
		this(null, DEFAULT_HOSTNAME_VERIFIER, ignoreDefaultTrustManager);
	}

	public ISX509TrustManager(X509CertificateVerifier x509CertificateVerifier)
	{
		this(x509CertificateVerifier, DEFAULT_HOSTNAME_VERIFIER, false);
	}

	public ISX509TrustManager(X509CertificateVerifier x509CertificateVerifier, boolean ignoreDefaultTrustManager)
	{
		this(x509CertificateVerifier, DEFAULT_HOSTNAME_VERIFIER, ignoreDefaultTrustManager);
	}

	public ISX509TrustManager(HostnameVerifier hostnameVerifier)
	{
		this(null, hostnameVerifier, false);
	}

	public ISX509TrustManager(HostnameVerifier hostnameVerifier, boolean ignoreDefaultTrustManager)
	{
		this(null, hostnameVerifier, ignoreDefaultTrustManager);
	}

	public ISX509TrustManager(X509CertificateVerifier x509CertificateVerifier, HostnameVerifier hostnameVerifier, boolean ignoreDefaultTrustManager)
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "ISX509TrustManager", new Object[]{x509CertificateVerifier, hostnameVerifier, ignoreDefaultTrustManager});
			try {
				logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "ISX509TrustManager", "TrustManagerFactory.getDefaultAlgorithm(): <" + TrustManagerFactory.getDefaultAlgorithm() + ">");
				logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "ISX509TrustManager", "TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).getProvider().getName(): <" + TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).getProvider().getName() + ">");
				logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "ISX509TrustManager", "TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).getProvider().getInfo(): <" + TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).getProvider().getInfo() + ">");
			} catch (Exception exception) {
				logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Exception while trying to get TrustManager information", exception);
			}
		}
		
		this.x509CertificateVerifier = x509CertificateVerifier;
		this.hostnameVerifier = hostnameVerifier;

		if( ignoreDefaultTrustManager ) {
			defaultX509TrustManager = null;
		} else {
			TrustManagerFactory tmf = null;

			try {
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			} catch( NoSuchAlgorithmException nsaex ) {
				logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Failed to get a TrustManagerFactory instance using the default algorithm <" + TrustManagerFactory.getDefaultAlgorithm() + ">.", nsaex);
				IllegalStateException isex = new IllegalStateException(nsaex.getMessage(), nsaex);
				if( logger.isLoggable(Level.FINER) )
					logger.throwing(ISX509TrustManager.class.getName(), "ISX509TrustManager", isex);
				throw isex;
			}

			try {
				tmf.init((KeyStore)null);
			} catch( KeyStoreException kex ) {
				logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Failed to initialize the TrustManagerFactory instance using a null keystore.", kex);
				IllegalStateException isex = new IllegalStateException(kex.getMessage(), kex);
				if( logger.isLoggable(Level.FINER) )
					logger.throwing(ISX509TrustManager.class.getName(), "ISX509TrustManager", isex);
				throw isex;
			}

			defaultX509TrustManager = (X509TrustManager)tmf.getTrustManagers()[0];
		}

		try	{
			loadCertificates(null);
		} catch( IOException ioex ) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Failed to initialize the in memory keystore.", ioex);
			IllegalStateException isex = new IllegalStateException(ioex.getMessage(), ioex);
			if( logger.isLoggable(Level.FINER) )
				logger.throwing(ISX509TrustManager.class.getName(), "ISX509TrustManager", isex);
			throw isex;
		}

		try {
			sslContext = SSLContext.getInstance(SSL_PROTOCOL);
		} catch( NoSuchAlgorithmException nsaex ) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Failed to get an SSLContext instance using the SSL protocol.", nsaex);
			IllegalStateException isex = new IllegalStateException(nsaex.getMessage(), nsaex);
			if( logger.isLoggable(Level.FINER) )
				logger.throwing(ISX509TrustManager.class.getName(), "ISX509TrustManager", isex);
			throw isex;
		}

		try {
			sslContext.init(null, new TrustManager[] {this}, null);
		} catch( java.security.KeyManagementException kmex ) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "ISX509TrustManager", "Failed to get a TrustManagerFactory instance using the default algorithm <" + TrustManagerFactory.getDefaultAlgorithm() + ">.", kmex);
			IllegalStateException isex = new IllegalStateException(kmex.getMessage(), kmex);
			if( logger.isLoggable(Level.FINER) )
				logger.throwing(ISX509TrustManager.class.getName(), "ISX509TrustManager", isex);
			throw isex;
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "ISX509TrustManager");
		}
	}

	public void loadCertificates(File keystore) throws IOException {
		loadCertificates(keystore, JKS_KEYSTORE_TYPE, null);
	}
	
	public void loadCertificates(File keystore, String keystoreType) throws IOException {
		loadCertificates(keystore, keystoreType, null);
	}

	public void loadCertificates(File keystore, String keystoreType, char[] password) throws IOException	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "loadCertificates", new Object[]{keystore, keystoreType, (password == null)?"null":((password.length > 0)?"*******":"")});
		}

		try	{
			inMemoryKeystore = KeyStore.getInstance(keystoreType);
			if( keystore != null && keystore.exists() && keystore.isFile() )
				inMemoryKeystore.load(new FileInputStream(keystore), password);
			else
				inMemoryKeystore.load(null);
			initDynamicX509TrustManager();
		} catch( java.security.KeyStoreException kstoreex ) {
			IOException ioex = new IOException(kstoreex.getMessage());
			ioex.initCause(kstoreex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "loadCertificates", "Failed to load certificates from keystore <" + keystore + ">.", kstoreex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "loadCertificates", ioex);
			}
			throw ioex;
		} catch( java.security.NoSuchAlgorithmException nsaex ) {
			IOException ioex = new IOException(nsaex.getMessage());
			ioex.initCause(nsaex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "loadCertificates", "Failed to load certificates from keystore <" + keystore + ">.", nsaex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "loadCertificates", ioex);
			}
			throw ioex;
		} catch( java.security.cert.CertificateException cex ) {
			IOException ioex = new IOException(cex.getMessage());
			ioex.initCause(cex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "loadCertificates", "Failed to load certificates from keystore <" + keystore + ">.", cex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "loadCertificates", ioex);
			}
			throw ioex;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "loadCertificates");
		}
	}

	/**
	 * Adds a X509 certificate chain to this trust manager. The alias of each certificate
	 * is formed with its subject DN (distinguished name). A certificate already present
	 * in the in memory keystore is not added again; if the alias is already used, a
	 * "_n" suffix is appended to it.
	 *
	 * @param chain chain of x509 certificates to be added to this trust manager
	 * @throws IOException if any I/O error occurs
	 */
	public void addChain(X509Certificate[] chain) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "addChain", new Object[]{chain});
		}

		if( chain != null && chain.length > 0 )
		{
			synchronized( this )
			{
				for( int i = 0; i < chain.length; i++ )
					addCertificate(chain[i].getSubjectDN().getName(), chain[i], false);

				initDynamicX509TrustManager();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "addChain");
		}
	}

	/**
	 * Adds a X509 certificate to this trust manager. The alias of the certificate is formed with
	 * its subject DN (distinguished name). If the alias is already used, a "_n" suffix is appended
	 * to it; a certificate already present in the in memory keystore is not added again.
	 *
	 * @param cert the X509 certificate to be added
	 * @throws IOException if any I/O error occurs
	 */
	public void addCertificate(X509Certificate cert) throws IOException	{
		if( cert != null )
			addCertificate(cert.getSubjectDN().getName(), cert, true);
	}
	
	/**
	 * Adds a X509 certificate to this trust manager. If the given alias already exists in the
	 * in memory keystore, a "_n" suffix is appended to it; a certificate already present in the
	 * in memory keystore is not added again.
	 *
	 * @param alias the alias name
	 * @param cert the certificate
	 * @throws IOException if any I/O error occurs
	 */
	public void addCertificate(String alias, X509Certificate cert) throws IOException
	{
		addCertificate(alias, cert, true);
	}

	public int size() throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "size");
		}

		try {
			synchronized( this ) {
				int size = inMemoryKeystore.size();

				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(ISX509TrustManager.class.getName(), "size", size);
				}

				return size;
			}
		} catch( java.security.KeyStoreException kstoreex ) {
			IOException ioex = new IOException(kstoreex.getMessage());
			ioex.initCause(kstoreex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "size", "Failed to get the in memory keystore size.", kstoreex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "size", ioex);
			}
			throw ioex;
		}
	}

	public void saveCertificates(File keystoreFile, char[] password) throws IOException
	{
		saveCertificates(keystoreFile, JKS_KEYSTORE_TYPE, password);
	}
	
	public void saveCertificates(File keystoreFile, String keystoreType, char[] password) throws IOException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "saveCertificates", new Object[]{keystoreFile, keystoreType, (password == null)?"null":((password.length > 0)?"*******":"")});
		}

		KeyStore keystore = null;

		try	{
			// In-memory vs. file-based keystore:
			// - if file-based keystore does not exists and both keystores have the same type
			// - We write all the in-memory keystore to file.
			if( !keystoreFile.exists() && inMemoryKeystore.getType().equals(keystoreType) )
			{
				inMemoryKeystore.store(new FileOutputStream(keystoreFile), password);
			}
			else
			{
				// Merge the in-memory certificates into the file-based keystore, keeping
				// the entries already present in the file.
				keystore = KeyStore.getInstance(keystoreType);

				if( keystoreFile.exists() )
					keystore.load(new FileInputStream(keystoreFile), password);
				else
					keystore.load(null);

				mergeKesytore(inMemoryKeystore, keystore);

				keystore.store(new FileOutputStream(keystoreFile), password);
			}
		} catch( java.security.KeyStoreException kstoreex ) {
			IOException ioex = new IOException(kstoreex.getMessage());
			ioex.initCause(kstoreex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "saveCertificates", "Failed to save certificates.", kstoreex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "saveCertificates", ioex);
			}
			throw ioex;
		} catch( java.security.NoSuchAlgorithmException nsaex ) {
			IOException ioex = new IOException(nsaex.getMessage());
			ioex.initCause(nsaex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "saveCertificates", "Failed to save certificates.", nsaex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "saveCertificates", ioex);
			}
			throw ioex;
		} catch( java.security.cert.CertificateException cex ) {
			IOException ioex = new IOException(cex.getMessage());
			ioex.initCause(cex);
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "saveCertificates", "Failed to save certificates.", cex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "saveCertificates", ioex);
			}
			throw ioex;
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "saveCertificates");
		}
	}

	/**
	 * Opens a stream on the given URL connection after checking the server
	 * certificate if needed (for https protocol).
	 *
	 * @param url the URL to be opened
	 * @return an input stream to read data from the URL
	 * @throws IOException if an I/O error occurs
	 * @throws X509CertificateException if the certificate is not accepted
	 */
	public InputStream openStream(URL url) throws IOException	{
		return openStream(url, null);
	}

	/**
	 * Opens a stream on the given URL connection after checking the server
	 * certificate if needed (for https protocol).
	 *
	 * @param url the URL to be opened
	 * @param requestProperties request properties added to the connection, may be <code>null</code>
	 * @return an input stream to read data from the URL
	 * @throws IOException if an I/O error occurs
	 * @throws X509CertificateException if the certificate is not accepted
	 */
	public InputStream openStream(URL url, Properties requestProperties) throws IOException
	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "openStream", new Object[]{url, requestProperties});
		}

		InputStream is = null;
		URLConnection conn = url.openConnection();

		if( requestProperties != null && requestProperties.size() > 0 ) {
			Iterator it = requestProperties.keySet().iterator();
			while( it.hasNext() ) {
				String key = (String)it.next();
				String value = requestProperties.getProperty(key);

				if( key != null && value != null )
					conn.addRequestProperty(key, value);
			}
		}

		if( HTTPS_PROTOCOL.equals(url.getProtocol().toUpperCase()) ) {
			((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
			((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
			
			// When https.cipherSuites is not set, set it to all the cipher suites supported by the SSL context
			if (System.getProperty("https.cipherSuites") == null) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "getAcceptedIssuers", "set system property https.cipherSuites");
				}
				String[] ciphers = sslContext.getSocketFactory().getSupportedCipherSuites();
				StringBuffer cipherList = new StringBuffer(2048);
				for(int i = 0; i < ciphers.length; i++) {
					cipherList.append(ciphers[i]);
					if( i < ciphers.length - 1) {
						cipherList.append(",");
					}
				}
				System.setProperty("https.cipherSuites", cipherList.toString());
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "getAcceptedIssuers", "set system property https.cipherSuites to be: " + cipherList.toString());
				}
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, ISX509TrustManager.class.getName(), "getAcceptedIssuers", "System property https.cipherSuites existed as: " + System.getProperty("https.cipherSuites"));
				}
			}

			synchronized( this )
			{
				clearLastRefusedChain();

				try	{
					is = conn.getInputStream();
				} catch( javax.net.ssl.SSLException ssl ) {
					if( getLastRefusedChain() != null ) {
						X509CertificateException cex = new X509CertificateException(getLastRefusedChain(), ssl);

						if (logger.isLoggable(Level.FINER)) {
							logger.throwing(ISX509TrustManager.class.getName(), "openStream", cex);
						}

						throw cex;
					}

					if (logger.isLoggable(Level.FINER)) {
						logger.throwing(ISX509TrustManager.class.getName(), "openStream", ssl);	
					}

					throw ssl;
				}
			}
		}
		else
		{
			is = conn.getInputStream();
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "openStream", is);
		}

		return is;
	}

	/**
	 * Returns an array of X509 certificates for authentication
	 * contained in both the default JVM trust manager and the local
	 * in memory keystore.
	 *
	 * @return an array of X509 certificates for authentication.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "getAcceptedIssuers");
		}

		ArrayList<X509Certificate> allIssuers = new ArrayList<X509Certificate>();
		X509Certificate[] issuers = null;

		if( defaultX509TrustManager != null )
		{
			issuers = defaultX509TrustManager.getAcceptedIssuers();

			if( issuers != null )
				for( int i = 0; i < issuers.length; i++ )
					allIssuers.add(issuers[i]);
		}

		issuers = dynamicX509TrustManager.getAcceptedIssuers();

		if( issuers != null )
			for( int i = 0; i < issuers.length; i++ )
				allIssuers.add(issuers[i]);

		X509Certificate[] ret = allIssuers.toArray(new X509Certificate[allIssuers.size()]);

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "getAcceptedIssuers", ret);
		}

		return ret;
	}

	/**
	 * Checks if the certificate for the given peer is acceptable to use
	 * for authentication.
	 *
	 * The certificate is accepted if it is accepted either by the default
	 * JVM trust manager or this package dynamic trust manager. If the
	 * certificate is not accepted, it is tested against the trust manager
	 * X509CertificateVerifier if any.
	 *
	 * @param chain peer certificate chain
	 * @param authType type of key exchange algorithm
	 * @throws CertificateException if the certificate is not trusted by any trust manager
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "checkClientTrusted", new Object[]{chain, authType});
		}

		try {
			// get default JVM trust store manager
			if( defaultX509TrustManager == null ) {
				throw new CertificateException("No certificates available to check the given certificate chain.");
			} else {
				defaultX509TrustManager.checkClientTrusted(chain, authType);

				// If no exception is thrown, accept the certificate.
				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(ISX509TrustManager.class.getName(), "checkClientTrusted", "Certificate accepted by the default JVM trust manager.");
				}

				return;
			}
		} catch( CertificateException ce1 ) {
			// The given chain validation using the default trust manager failed
			// try to validate it using the installed trust manager
			try {
				try {
					if( inMemoryKeystore.size() > 0 )
					{
						dynamicX509TrustManager.checkClientTrusted(chain, authType);

						// If no exception is thrown, accept the certificate.
						if (logger.isLoggable(Level.FINER)) {
							logger.exiting(ISX509TrustManager.class.getName(), "checkClientTrusted", "Certificate accepted by the dynamic trust manager.");
						}

						return;
					}
					else
					{
						throw ce1;
					}
				} catch( java.security.KeyStoreException kse ) {
					throw new CertificateException(kse.getMessage(), kse);
				}
			} catch( CertificateException ce2 ) {
				// The given chain validation using the local trust manager failed
				// test if a custom certificate verifier has been provided,
				// otherwise reject the certificate.
				if( x509CertificateVerifier == null ) {
					setLastRefusedChain(chain);

					if (logger.isLoggable(Level.FINER)) {
						logger.throwing(ISX509TrustManager.class.getName(), "checkClientTrusted", ce2);
					}

					throw ce2;
				} else {
					// Let the custom certificate verifier decide.
					try {
						x509CertificateVerifier.checkClientTrusted(chain, authType);

						// If no exception is thrown, accept the certificate.
						if (logger.isLoggable(Level.FINER)) {
							logger.exiting(ISX509TrustManager.class.getName(), "checkClientTrusted", "Certificate accepted by the custom certificate verifier.");
						}

						return;
					} catch( CertificateException ce ) {
						// The custom certificate verifier does not accept the certificate,
						// add the certificate chain to last refused chain field.
						setLastRefusedChain(chain);

						if (logger.isLoggable(Level.FINER)) {
							logger.throwing(ISX509TrustManager.class.getName(), "checkClientTrusted", ce);
						}

						throw ce;
					}
				}
			}
		}
	}

	/**
	 * Checks if the certificate for the given peer is acceptable to use
	 * for authentication.
	 *
	 * The certificate is accepted if it is accepted either by the default
	 * JVM trust manager or this package dynamic trust manager. If the
	 * certificate is not accepted, it is tested against the trust manager
	 * X509CertificateVerifier if any.
	 *
	 * @param chain peer certificate chain
	 * @param authType type of key exchange algorithm
	 * @throws CertificateException if the certificate is not trusted by any trust manager
	 */
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "checkServerTrusted", new Object[]{chain, authType});
		}

		try	{
			// get default JVM trust store manager
			if( defaultX509TrustManager == null ) {
				throw new CertificateException("No certificates available to check the given certificate chain.");
			} else {
				defaultX509TrustManager.checkServerTrusted(chain, authType);

				// If no exception is thrown, accept the certificate.
				if (logger.isLoggable(Level.FINER)) {
					logger.exiting(ISX509TrustManager.class.getName(), "checkServerTrusted", "Certificate accepted by the default JVM trust manager.");
				}

				return;
			}
		} catch( CertificateException ce1 ) {
			// The given chain validation using the default trust manager failed
			// try to validate it using the installed trust manager
			try {
				try {
					if( inMemoryKeystore.size() > 0 )
					{
						dynamicX509TrustManager.checkServerTrusted(chain, authType);

						// If no exception is thrown, accept the certificate.
						if (logger.isLoggable(Level.FINER)) {
							logger.exiting(ISX509TrustManager.class.getName(), "checkServerTrusted", "Certificate accepted by the dynamic trust manager.");
						}

						return;
					}
					else
					{
						throw ce1;
					}
				} catch( java.security.KeyStoreException kse ) {
					throw new CertificateException(kse.getMessage(), kse);
				}
			} catch( CertificateException ce2 ) {
				// The given chain validation using the local trust manager failed
				// test if a custom certificate verifier has been provided,
				// otherwise reject the certificate.
				if( x509CertificateVerifier == null ) {
					setLastRefusedChain(chain);

					if (logger.isLoggable(Level.FINER)) {
						logger.throwing(ISX509TrustManager.class.getName(), "checkServerTrusted", ce2);
					}

					throw ce2;
				} else {
					// Let the custom certificate verifier decide.
					try {
						x509CertificateVerifier.checkServerTrusted(chain, authType);

						// If no exception is thrown, accept the certificate.
						if (logger.isLoggable(Level.FINER)) {
							logger.exiting(ISX509TrustManager.class.getName(), "checkServerTrusted", "Certificate accepted by the custom certificate verifier.");
						}

						return;
					} catch( CertificateException ce ) {
						// The custom certificate verifier does not accept the certificate,
						// add the certificate chain to last refused chain field.
						setLastRefusedChain(chain);

						if (logger.isLoggable(Level.FINER)) {
							logger.throwing(ISX509TrustManager.class.getName(), "checkServerTrusted", ce);
						}

						throw ce;
					}
				}
			}
		}
	}

	/**
	 * Adds a X509 certificate to this trust manager. If the given alias already exists in the
	 * in memory keystore, a "_n" suffix is appended to it; a certificate already present in the
	 * in memory keystore is not added again.
	 *
	 * @param alias the alias name
	 * @param cert the certificate
	 * @param initTrustManager true to reinitialize the dynamic trust manager
	 * @throws IOException if any I/O error occurs
	 */
	private void addCertificate(String alias, X509Certificate cert, boolean initTrustManager) throws IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "addCertificate", new Object[]{alias, cert, initTrustManager});
		}

		if( cert != null )
		{
			synchronized( this )
			{
				addCertificate(alias, cert, inMemoryKeystore);
				if( initTrustManager )
					initDynamicX509TrustManager();
			}
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "addCertificate");
		}
	}

	private void clearLastRefusedChain()
	{
		lastRefusedChain = null;
	}

	private X509Certificate[] getLastRefusedChain()
	{
		return lastRefusedChain;
	}

	private void setLastRefusedChain(X509Certificate[] chain)
	{
		if( chain == null )
		{
			lastRefusedChain = null;
		}
		else
		{
			lastRefusedChain = new X509Certificate[chain.length];
			System.arraycopy(chain, 0, lastRefusedChain, 0, chain.length);
		}
	}

	private void initDynamicX509TrustManager() throws IOException	{
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(ISX509TrustManager.class.getName(), "initDynamicX509TrustManager");
		}

		TrustManagerFactory tmf = null;

		try {
			tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		} catch( NoSuchAlgorithmException nsaex ) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "initDynamicX509TrustManager", "Failed to get a TrustManagerFactory instance using the default algorithm <" + TrustManagerFactory.getDefaultAlgorithm() + ">.", nsaex);
			IOException ioex = new IOException(nsaex.getMessage());
			ioex.initCause(nsaex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "initDynamicX509TrustManager", ioex);
			}
			throw ioex;
		}

		try {
			tmf.init(inMemoryKeystore);
		} catch( KeyStoreException kex ) {
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "initDynamicX509TrustManager", "Failed to initialize the TrustManagerFactory instance using the in memory keystore.", kex);
			IOException ioex = new IOException(kex.getMessage());
			ioex.initCause(kex);
			if (logger.isLoggable(Level.FINER)) {
				logger.throwing(ISX509TrustManager.class.getName(), "initDynamicX509TrustManager", ioex);
			}
			throw ioex;
		}

		dynamicX509TrustManager = (X509TrustManager)tmf.getTrustManagers()[0];

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "initDynamicX509TrustManager");
		}
	}

	public static void mergeKesytore(KeyStore src, KeyStore dest) throws IOException
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(ISX509TrustManager.class.getName(), "mergeKesytore", new Object[]{src, dest});
		}

		try
		{
			for( Enumeration aliases = src.aliases(); aliases.hasMoreElements(); )
			{
				String alias = (String)aliases.nextElement();
	
				if( src.isCertificateEntry(alias) )
					addCertificate(alias, src.getCertificate(alias), dest);
			}
		}
		catch( KeyStoreException kse )
		{
			logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "mergeKesytore", "Keystore exception while merging keystores.", kse);
			IOException ioex = new IOException(kse.getMessage());
			ioex.initCause(kse);
			if (logger.isLoggable(Level.FINER))
			{
				logger.throwing(ISX509TrustManager.class.getName(), "mergeKesytore", ioex);
			}
			throw ioex;
		}

		if (logger.isLoggable(Level.FINER))
		{
			logger.exiting(ISX509TrustManager.class.getName(), "mergeKesytore");
		}
	}

	public static void addCertificate(String alias, Certificate cert, KeyStore dest) throws IOException
	{
		try {
			if( dest.getCertificateAlias(cert) == null ) {
				int i = 1;
				String newAlias;

				// Find a free alias by appending "_1", "_2", ... to the given one
				for( newAlias = alias; dest.containsAlias(newAlias); newAlias = alias + "_" + i++ )
					;
				dest.setCertificateEntry(newAlias, cert);
			}
		} catch( KeyStoreException e ) {
			IOException ioex = new IOException(e.getMessage());
			ioex.initCause(e);
			throw ioex;
		}
	}

	public static int validateKeystore(File keystoreFile) throws IOException
	{
		return validateKeystore(keystoreFile, JKS_KEYSTORE_TYPE, null);
	}

	public static int validateKeystore(File keystoreFile, String keystoreType) throws IOException
	{
		return validateKeystore(keystoreFile, keystoreType, null);
	}

	public static int validateKeystore(File keystoreFile, String keystoreType, char[] password) throws IOException
	{
		// load passed keystore file
		try	{
			KeyStore keystore = KeyStore.getInstance(keystoreType);

			keystore.load(new FileInputStream(keystoreFile), password);

			return keystore.size();
		} catch( java.security.KeyStoreException kstoreex ) {
			IOException ioex = new IOException(kstoreex.getMessage());
			ioex.initCause(kstoreex);
			throw ioex;
		} catch( java.security.NoSuchAlgorithmException nsaex ) {
			IOException ioex = new IOException(nsaex.getMessage());
			ioex.initCause(nsaex);
			throw ioex;
		} catch( java.security.cert.CertificateException cex ) {
			IOException ioex = new IOException(cex.getMessage());
			ioex.initCause(cex);
			throw ioex;
		}
	}

	public static void printKeystoreContent(File keystoreFile, String keystoreType, char[] password) throws IOException
	{
		// load passed keystore file
		try	{
			KeyStore keystore = KeyStore.getInstance(keystoreType);

			keystore.load(new FileInputStream(keystoreFile), password);

			Enumeration aliases = keystore.aliases();

			System.out.println("Content of keystore <" + keystoreFile.getAbsolutePath() + ">:");

			while( aliases.hasMoreElements() )
			{
				String alias = (String)aliases.nextElement();
				Certificate[] chain = keystore.getCertificateChain(alias);

				if( chain != null )
				{
					System.out.println("Alias chain <" + alias + ">:");
					for( int i = 0; i < chain.length; i++ )
						System.out.println(chain[i]);
				}
				else
				{
					System.out.println("Alias certificate <" + alias + ">:");
					System.out.println(keystore.getCertificate(alias));
				}

				System.out.println("==================================");
			}
		} catch( java.security.KeyStoreException kstoreex ) {
			IOException ioex = new IOException(kstoreex.getMessage());
			ioex.initCause(kstoreex);
			throw ioex;
		} catch( java.security.NoSuchAlgorithmException nsaex ) {
			IOException ioex = new IOException(nsaex.getMessage());
			ioex.initCause(nsaex);
			throw ioex;
		} catch( java.security.cert.CertificateException cex ) {
			IOException ioex = new IOException(cex.getMessage());
			ioex.initCause(cex);
			throw ioex;
		}
	}

	public static String getCertificateSHA1Fingerprint(X509Certificate cert)
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(ISX509TrustManager.class.getName(), "getCertificateSHA1Fingerprint", cert);
		}

		String ret = null;

		if( cert != null && SHA1_DIGEST != null ) {
			SHA1_DIGEST.reset();
			try {
				SHA1_DIGEST.update(cert.getEncoded());
				ret = toHexString(SHA1_DIGEST.digest());
			} catch( CertificateEncodingException e ) {
				logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "getCertificateSHA1Fingerprint", e.getMessage(), e);
				ret = "";
			}
		} else {
			ret = "";
		}

		if( logger.isLoggable(Level.FINER) ) {
			logger.exiting(ISX509TrustManager.class.getName(), "getCertificateSHA1Fingerprint", ret);
		}

		return ret;
	}

	public static String getCertificateMD5Fingerprint(X509Certificate cert)
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(ISX509TrustManager.class.getName(), "getCertificateMD5Fingerprint", cert);
		}

		String ret = null;

		if( cert != null && MD5_DIGEST != null ) {
			MD5_DIGEST.reset();
			try {
				MD5_DIGEST.update(cert.getEncoded());
				ret = toHexString(MD5_DIGEST.digest());
			} catch( CertificateEncodingException e ) {
				logger.logp(Level.SEVERE, ISX509TrustManager.class.getName(), "getCertificateMD5Fingerprint", e.getMessage(), e);
				ret = "";
			}
		} else {
			ret = "";
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(ISX509TrustManager.class.getName(), "getCertificateMD5Fingerprint", ret);
		}

		return ret;
	}

	public static boolean promptCertificate(X509Certificate[] chain) throws IOException {
		if (chain != null && chain.length > 0) {
			X509Certificate cert = chain[0];

			System.out.println("The following certificate could not be verified:\n");
			System.out.println("Owner: " + cert.getSubjectDN().getName());
			System.out.println("Issuer: " + cert.getIssuerDN().getName());
			System.out.println("Serial number: " + cert.getSerialNumber().toString(16).toUpperCase());
			System.out.println("Valid from: " + DATE_FORMAT.format(cert.getNotBefore()) + " until: " + DATE_FORMAT.format(cert.getNotAfter()));
			System.out.println("SHA1 fingerprint: " + getCertificateSHA1Fingerprint(cert));
			System.out.println("MD5 fingerprint: " + getCertificateMD5Fingerprint(cert));
			System.out.println("Do you want to accept this certificat (y/n)?");

			int i = System.in.read();

			if( i != 'y' )
				return false;
			else
				return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Converts the given byte array to a "XX:XX:XX:XX:XX" style
	 * hex string.
	 *
	 * @param hex byte array of hex value
	 * @return a string containing two digit hex number for each byte in the input byte array
	 * separated by ':' character.
	 */
	private static String toHexString(byte[] hex)	{
		StringBuffer buf = new StringBuffer("");

		if (hex != null && hex.length > 0) {
			for (int i=0; i<hex.length; i++) {
				if (i != 0) {
					buf.append(":");
				}

				// Ensure unsigned byte (Java byte have sign bit)
				int b = hex[i] & 0xFF;
				String s = Integer.toHexString(b);

				if (s.length() == 1) {
					buf.append("0");
				}

				buf.append(s.toUpperCase());
			}
		}

		return buf.toString();
	}

	public interface X509CertificateVerifier {
		/**
		 * Checks whether the given peer certificate chain is trusted for
		 * client SSL authentication based on the authentication type.
		 *
		 * @param chain the peer certificate chain
		 * @param authType the authentication type based on the client certificate
		 * @throws java.security.cert.CertificateException if the certificate is not trusted
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException;

		/**
		 * Checks whether the given peer certificate chain is trusted for
		 * server SSL authentication based on the authentication type.
		 *
		 * @param chain the peer certificate chain
		 * @param authType the key exchange algorithm used
		 * @throws java.security.cert.CertificateException if the certificate is not trusted
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException;
	}
}
