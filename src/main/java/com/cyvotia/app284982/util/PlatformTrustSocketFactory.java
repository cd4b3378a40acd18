package com.cyvotia.app284982.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory that checks SSL certificates against the platform's default trust store
 */
public final class PlatformTrustSocketFactory extends SSLSocketFactory {

	/** Custom SSL context using the default trust checks */
	private SSLContext sslContext = null;

	/**
	 * Create a PlatformTrustSocketFactory
	 * 
	 * @param truststore the truststore
	 * @throws NoSuchAlgorithmException if the algorithm can't be found
	 * @throws KeyManagementException if an error occurs reading the key
	 * @throws KeyStoreException if an error occurs reading the keystore
	 * @throws UnrecoverableKeyException if the key is corrupt
	 */
	public PlatformTrustSocketFactory(KeyStore truststore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		// The superclass gets the given truststore, but both createSocket overrides use
		// sslContext, whose manager checks only the platform default store.
		super(truststore);

		// create a trust manager that uses the platform's default trust checks
		TrustManager trustManager = new PlatformTrustManager(this);

		// create an SSL Context using that trust manager
		sslContext = SSLContext.getInstance("TLS");
		// Null key managers and a null random source let the installed providers supply their
		// defaults.
		sslContext.init(null, new TrustManager[] { trustManager }, null);
	}

	/**
	 * Create a new socket connection layered over an existing socket
	 * 
	 * @param socket the existing socket
	 * @param host the host name
	 * @param port the port
	 * @param autoClose whether to close the underlying socket with the new one
	 * @return the SSL socket
	 * @throws IOException if an error occurs opening the socket
	 */
	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException {

		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one passed in.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	/**
	 * Create a new socket connection
	 */
	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket that the caller must connect.
		return sslContext.getSocketFactory().createSocket();
	}
}
