/*
 * Wraps the platform's default X509TrustManager and forwards both certificate checks and the
 * issuer list to it. The default manager is not looked up in the constructor. getDefaultManager
 * finds it on first use and then caches it. A failure to build it therefore shows up as
 * CertificateException during a handshake, not when the socket factory is created.
 */
package com.cyvotia.app284982.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificates against the platform's default trust store
 */
final class PlatformTrustManager implements X509TrustManager {

	private PlatformTrustSocketFactory factory;

	/** Platform default trust manager that certificate checks are handed to */
	private X509TrustManager defaultManager = null;

	PlatformTrustManager(PlatformTrustSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// check against the platform's default trust store
		getDefaultManager().checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// check against the platform's default trust store
		getDefaultManager().checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return getDefaultManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			// This method cannot throw checked exceptions, so a setup failure reports an empty
			// issuer list.
			return new X509Certificate[0];
		}
	}

	/**
	 * Resolved lazily and cached; synchronized so concurrent handshakes set it only once. A null
	 * KeyStore makes the factory load the platform's default trusted certificates.
	 */
	private synchronized X509TrustManager getDefaultManager() throws CertificateException {
		// Checked while holding the lock, so a thread that arrives after the first lookup has
		// finished reuses the cached manager instead of building another.
		if (defaultManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
						.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						defaultManager = (X509TrustManager) tm;
						// The first X509 manager found is used and any others are ignored.
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				// Setup failures become CertificateException, so the check methods rethrow them
				// and the handshake fails.
				throw new CertificateException(e);
			}
			// Reached when the factory returned managers but none of them was X509; nothing is
			// cached, so the next call tries the lookup again.
			if (defaultManager == null) {
				throw new CertificateException("No default X509 trust manager available");
			}
		}
		return defaultManager;
	}
}
