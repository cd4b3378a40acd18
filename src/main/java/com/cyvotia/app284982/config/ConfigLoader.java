/*
 * Opens the named asset, parses it into an AppConfig and closes the stream whether or not parsing
 * succeeds. LiveConfig also uses it, with the same file name, as its fallback.
 */
package com.cyvotia.app284982.config;

import android.content.Context;

import com.cyvotia.app284982.util.Json;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Reads the app description bundled in the assets.
 */
public final class ConfigLoader {

	private final String fileName;

	public ConfigLoader(String fileName) {
		this.fileName = fileName;
	}

	public final AppConfig load(Context context) throws IOException, JSONException {
		InputStream in = context.getAssets().open(fileName);
		try {
			return AppConfig.parse(context, Json.parseJson(in));
		} finally {
			in.close();
		}
	}
}
