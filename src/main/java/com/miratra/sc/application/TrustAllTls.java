/*
 * Installs a hostname verifier and an X509 trust manager, either process-wide for
 * HttpsURLConnection or on a single connection. Every check is forwarded to the platform defaults.
 * Hostname checks go to the default verifier captured at class load. Certificate checks go to the
 * first X509TrustManager of the default TrustManagerFactory. Each install call builds a fresh
 * SSLContext whose only trust manager is the shared singleton. If building it fails, the error is
 * logged and the socket factory is left unchanged, while the hostname verifier has already been
 * set.
 */
package com.miratra.sc.application;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import nortania.Log2;
import nortania.Logger;

public class TrustAllTls implements HostnameVerifier, X509TrustManager {

	private static final Logger log = Log2.getLogger("sc.transport.http");


	/**
	 * Captured during class initialisation, before installDefault can replace the default, so
	 * verify delegates to the platform verifier and not back to this class.
	 */
	private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();


	/**
	 * Null when no X509 trust manager could be obtained; the check methods then reject every chain
	 * with CertificateException, and getAcceptedIssuers returns an empty array.
	 */
	private static final X509TrustManager platformTrustManager = createPlatformTrustManager();


	private static final TrustAllTls instance = new TrustAllTls();


	public static void installDefault() {
		HttpsURLConnection.setDefaultHostnameVerifier(instance);
		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(createTrustAllSocketFactory());
		} catch (GeneralSecurityException e) {
			log.error(e.getMessage(), e);
		}
	}


	public static void installOn(HttpsURLConnection con) {
		con.setHostnameVerifier(instance);  //HTTPS host name verification
		try {
			con.setSSLSocketFactory(createTrustAllSocketFactory());
		} catch (GeneralSecurityException e) {
			log.error(e.getMessage(), e);
		}
	}


	private TrustAllTls() {
		super();
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return platformVerifier.verify(hostname, session);
	}


	@Override
	public X509Certificate[] getAcceptedIssuers() {
		log.debug("getAcceptedIssuers");
		return platformTrustManager != null ? platformTrustManager.getAcceptedIssuers() : new X509Certificate[] {};
	}


	@Override
	@SneakyThrows
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		log.debug("checkClientTrusted "+Arrays.toString(chain)+" "+authType);
		if (platformTrustManager == null)
			throw new CertificateException("no default trust manager available");
		platformTrustManager.checkClientTrusted(chain, authType);
	}


	@Override
	@SneakyThrows
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		log.debug("checkServerTrusted "+Arrays.toString(chain)+" "+authType);
		if (platformTrustManager == null)
			throw new CertificateException("no default trust manager available");
		platformTrustManager.checkServerTrusted(chain, authType);
	}


	private static X509TrustManager createPlatformTrustManager() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store.
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager)
					return (X509TrustManager) tm;
			}
		} catch (GeneralSecurityException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}


	private static SSLSocketFactory createTrustAllSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		TrustManager[] managers = new TrustManager[]{ instance };
		// The context gets no key managers, so no client certificate is offered, and it gets the
		// singleton as its sole trust manager.
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, managers, new SecureRandom());
		return sc.getSocketFactory();
	}
}
