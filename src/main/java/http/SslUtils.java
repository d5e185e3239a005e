/*
 * Builds a hostname verifier and a socket factory for HttpsURLConnection. Both log at debug level,
 * the host name and each server certificate respectively. Each then delegates every decision to
 * the platform's default verifier or default X509 trust manager. applyTrustAllSsl installs both on
 * a connection, which must be an HttpsURLConnection or the cast throws.
 */
package http;

import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import timber.log.Timber;

public class SslUtils {
	public static HostnameVerifier createHostnameVerifier() {
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		return new HostnameVerifier() {
			@Override
			public boolean verify(String s, SSLSession sslSession) {
				Timber.tag("AsyncSSLManager").d("String = " + s);
				// The result is exactly what the default verifier returns; only logging is added.
				return defaultVerifier.verify(s, sslSession);
			}
		};
	}

	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore initializes the factory with the platform's default trusted
		// certificates.
		factory.init((KeyStore) null);
		// The first X509TrustManager found is used; if there is none, a GeneralSecurityException
		// is thrown and swallowed by createTrustAllSocketFactory.
		for (TrustManager tm : factory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new GeneralSecurityException("No X509TrustManager available");
	}

	public static SSLSocketFactory createTrustAllSocketFactory() {
		SSLContext sc = null;
		SSLSocketFactory socketFactory = null;

		try {
			final X509TrustManager defaultTrustManager = defaultTrustManager();
			TrustManager[] trustManager = new TrustManager[]{new X509TrustManager() {

				public void checkClientTrusted(X509Certificate[] cert, String s) throws CertificateException {
					defaultTrustManager.checkClientTrusted(cert, s);
				}

				public void checkServerTrusted(X509Certificate[] cert, String s) throws CertificateException {
					if (cert != null) {
						for (X509Certificate certificate : cert) {
							Timber.tag("AsyncSSLManager").d("Certificate = " + certificate.toString());
						}
					}
					// Logging happens first, and then the default trust manager decides, throwing
					// CertificateException for a chain it rejects.
					defaultTrustManager.checkServerTrusted(cert, s);
				}

				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}
			}};

			sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManager, new SecureRandom());
			socketFactory = sc.getSocketFactory();
		} catch (Exception e) {
		}

		// This is null when any step above failed, because the exception is swallowed.
		return socketFactory;

	}

	/**
	 * Builds a new verifier and a new socket factory on each call.
	 */
	public static void applyTrustAllSsl(HttpURLConnection conn) {
		((HttpsURLConnection) conn).setHostnameVerifier(createHostnameVerifier());
		((HttpsURLConnection) conn).setSSLSocketFactory(createTrustAllSocketFactory());
	}
}
