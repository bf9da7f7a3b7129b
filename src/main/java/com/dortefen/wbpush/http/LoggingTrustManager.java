/*
 * X509 trust manager that logs the auth type of every client and server check and leaves each
 * decision to the platform's default X509 trust manager. HttpRequester installs it as the only
 * trust manager of its TLS context, so certificates are accepted or rejected exactly as the
 * default would.
 */
package com.dortefen.wbpush.http;

import com.dortefen.wbpush.PushUtils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Logs each trust check and delegates it to the platform's default trust manager.
 */
class LoggingTrustManager implements X509TrustManager{

	final HttpRequester client;
	private final X509TrustManager defaultTrustManager;
	
	/**
	 * Initialising the factory with a null KeyStore loads the system's default trust store. The
	 * first X509 manager found becomes the delegate; if there is none, the constructor throws,
	 * which HttpRequester.initSsl catches.
	 */
	LoggingTrustManager(HttpRequester client) throws GeneralSecurityException {
		this.client = client;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null) {
			throw new GeneralSecurityException("No default X509TrustManager available");
		}
		this.defaultTrustManager = found;
	}
	
	@Override  
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		PushUtils.logDebug(HttpRequester.TAG, "_setHttpsSSL checkClientTrusted authType:" + authType);  
		defaultTrustManager.checkClientTrusted(chain, authType);
    } 
	

	@Override  
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {  
		PushUtils.logDebug(HttpRequester.TAG, "_setHttpsSSL checkServerTrusted authType:" + authType);
		defaultTrustManager.checkServerTrusted(chain, authType);
	} 

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		// Reports the same issuers as the platform default.
		return defaultTrustManager.getAcceptedIssuers();
	}



}
