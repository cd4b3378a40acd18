/*
 * Static helpers that share no state. Two device checks read the connectivity service and the
 * global settings, and one helper checks the HTTP status range. getHttpClient builds a client
 * whose https scheme uses PlatformTrustSocketFactory.
 */
package com.cyvotia.app284982.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.cyvotia.app284982.error.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Network utility methods
 */
public final class NetworkUtils {

	/**
	 * Check if there is an active, connected network
	 * 
	 * @param context the context
	 * @return true if connected; false otherwise
	 */
	public static final boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network this is null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Check if airplane mode is on
	 * 
	 * @param context the context
	 * @return true if airplane mode is on; false otherwise
	 */
	public static final boolean isAirplaneModeOn(Context context) {
		// A missing setting reads as 0, which counts as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Check if an HTTP status code is a success (2xx)
	 * 
	 * @param statusCode the status code
	 * @return true for 200 to 299; false otherwise
	 */
	public static final boolean isSuccessStatus(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * Create a new HTTP client whose https connections use PlatformTrustSocketFactory
	 * 
	 * @return the client
	 */
	public static final HttpClient getHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream gives an empty keystore, which is what the socket factory
			// is given.
			trustStore.load(null, null);

			HttpParams params = new BasicHttpParams();

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new PlatformTrustSocketFactory(trustStore), 443));

			// The thread-safe connection manager lets one client run requests from several threads
			// at once.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			ErrorReporter.logException(e);
			// Any setup failure is logged and a default client is returned, so callers always get
			// a client, but one without the custom https factory.
			return new DefaultHttpClient();
		}
	}
}
