/*
 * Process-wide singleton Properties, filled from assets/app.properties by init. The typed getters
 * read the loaded keys, so getters called before init see only their defaults.
 */
package com.cyvotia.app284982.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app settings, read from assets/app.properties. Keys missing from the file keep any value
 * already held, and fall back to each caller's default.
 */
public final class AppSettings extends Properties {

	private static final AppSettings instance = new AppSettings();

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return instance;
	}

	public final void init(Context context) throws IOException {
		InputStream in = context.getAssets().open("app.properties");
		try {
			// A failed load still closes the stream, and the IOException reaches the caller.
			load(in);
		} finally {
			in.close();
		}
	}

	/** @return the value, or null when absent */
	public final String getString(String key) {
		return getProperty(key);
	}

	public final String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	/** @return false when absent */
	public final boolean getBoolean(String key) {
		// parseBoolean is true only for "true" in any letter case; unlike getInt, the value is not
		// trimmed.
		return Boolean.parseBoolean(getProperty(key));
	}

	public final int getInt(String key, int defaultValue) {
		String value = getProperty(key);
		// The value is trimmed and then parsed, so " 42 " gives 42. A non-numeric value throws
		// NumberFormatException rather than giving the default.
		return value != null ? Integer.parseInt(value.trim()) : defaultValue;
	}

	public final long getLong(String key, long defaultValue) {
		String value = getProperty(key);
		return value != null ? Long.parseLong(value.trim()) : defaultValue;
	}

	/** @return 0 when absent */
	public final float getFloat(String key) {
		String value = getProperty(key);
		return value != null ? Float.parseFloat(value.trim()) : 0f;
	}
}
