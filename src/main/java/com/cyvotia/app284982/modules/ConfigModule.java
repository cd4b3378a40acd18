/*
 * Loads the app settings and the bundled "config.json". When the "config.live.enabled" setting is
 * on, it replaces that config with one from a live loader that downloads over a fallback
 * downloader. getConfigData and getSettings return null until start has run and again after stop.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.config.AppConfig;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.config.ConfigLoader;
import com.cyvotia.app284982.config.LiveConfig;
import com.cyvotia.app284982.download.FallbackDownloader;
import com.cyvotia.app284982.download.HttpDownloader;
import com.cyvotia.app284982.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends BaseModule {

	private AppConfig configData;
	private AppSettings settings;
	private FallbackDownloader liveConfigDownloader;
	
	@Override
	protected final boolean initialize(Context applicationContext) throws IOException, JSONException {
		// Loads only when either field is null, for example on the first start or after dispose
		// has cleared them.
		if (configData == null || settings == null) {
			// Settings must be initialized first, because the live config check and the max life
			// both read them.
			settings = AppSettings.getInstance();
			settings.init(applicationContext);	
			configData = new ConfigLoader("config.json").load(applicationContext);
			
			if (settings.getBoolean("config.live.enabled")) {
				String liveConfigUrl = configData.getLiveConfigUrl();
				String md5 = configData.getMd5();
				// The bundled config's live config URL and md5 are handed to the live loader
				// together with the same file name.
				LiveConfig liveConfig = new LiveConfig("config.json", liveConfigUrl, md5);
				liveConfig.init(applicationContext);	
				liveConfigDownloader = new FallbackDownloader(new HttpDownloader(applicationContext), new UrlDownloader(applicationContext));
				liveConfigDownloader.init(applicationContext );
				liveConfig.setDownloader(liveConfigDownloader);
				// The max life is -1 when "config.max.life" is unset.
				liveConfig.setMaxLife(settings.getLong("config.max.life", -1L));
				// The live result replaces the bundled config completely.
				configData = liveConfig.load(applicationContext);
			}
		}
		
		return true;
	}

	@Override
	protected final void dispose(Context applicationContext) {
		settings = null;
		configData = null;
		if (liveConfigDownloader != null) {
			liveConfigDownloader.shutdown(applicationContext);
		}
	}

	public final AppConfig getConfigData() {
		return this.configData;
	}
	
	public final AppSettings getSettings() {
		return this.settings;
	}
}
