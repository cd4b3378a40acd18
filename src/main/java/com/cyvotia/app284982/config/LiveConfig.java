/*
 * Call order: construct, init to fix the cached file's path, setDownloader, optionally setMaxLife,
 * then load. load needs init first, because cachedFile is set there.
 */
package com.cyvotia.app284982.config;

import android.content.Context;

import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app description from its URL. A downloaded config whose md5 differs from the bundled one
 * is used and kept as files/<fileName>. That copy is used without a download while it is younger
 * than maxLife (always, when maxLife is not positive). If the download fails, the copy, else the
 * bundled config, stands.
 */
public final class LiveConfig {

	private final String fileName;
	private final String url;
	private final String md5;
	private File cachedFile;
	private Downloader downloader;
	/**
	 * -1 by default, so a cached copy never goes stale until setMaxLife gives a positive age in
	 * milliseconds.
	 */
	private long maxLife = -1;

	public LiveConfig(String fileName, String url, String md5) {
		this.fileName = fileName;
		this.url = url;
		this.md5 = md5;
	}

	public final void init(Context context) {
		cachedFile = context.getFileStreamPath(fileName);
	}

	public final void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public final void setMaxLife(long maxLife) {
		this.maxLife = maxLife;
	}

	public final AppConfig load(Context context) throws IOException, JSONException {
		// Example: with maxLife 3600000, a copy written 10 minutes ago loads from disk, while one
		// written 2 hours ago leads to a download.
		if (cachedFile.exists() && (maxLife <= 0 || System.currentTimeMillis() - cachedFile.lastModified() <= maxLife)) {
			return loadCached(context);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int status = downloader.write(url, bytes, null);
			// Proceeds only when, of the bits in 0x11000000, just 0x01000000 is set; any other
			// status falls through to the fallback below.
			if ((status & 0x11000000) == 0x01000000) {
				JSONObject json = new JSONObject(bytes.toString("UTF-8"));
				if (!json.getString("md5").equals(md5)) {
					// Parsed before the file is written, so a body that fails to parse never
					// replaces the cached copy.
					AppConfig live = AppConfig.parse(context, json);
					OutputStream out = new FileOutputStream(cachedFile);
					try {
						bytes.writeTo(out);
					} finally {
						out.close();
					}
					LoggerModule.getLogger().info("Using live config " + live.getMd5());
					return live;
				}
				// Same md5: the bundled config is current.
				return new ConfigLoader(fileName).load(context);
			}
		} catch (Exception e) {
			// Includes runtime failures of the download, such as a network call on the UI thread.
			ErrorReporter.logException(e);
		}
		// Here a stale copy wins over the bundled asset. A failure while reading either one is not
		// caught and reaches the caller.
		return cachedFile.exists() ? loadCached(context) : new ConfigLoader(fileName).load(context);
	}

	private AppConfig loadCached(Context context) throws IOException, JSONException {
		InputStream in = new FileInputStream(cachedFile);
		try {
			return AppConfig.parse(context, Json.parseJson(in));
		} finally {
			in.close();
		}
	}
}
