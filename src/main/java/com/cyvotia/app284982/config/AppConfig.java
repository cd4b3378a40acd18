/*
 * Parses the app description JSON into an AppConfig through the static parse, the only way to
 * build one; nothing changes the result afterwards. Only name, md5 and sections are required,
 * since getString and getJSONArray throw JSONException when they are missing. Other top-level keys
 * fall back to the org.json defaults of empty string, 0 or false. Each sections element becomes a
 * Section keyed by its url, and the default section is picked from them.
 */
package com.cyvotia.app284982.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.provider.Settings;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app description, read from config.json (bundled, or the live copy). The sections keep the
 * file's order. The device id is not in the file: it is the device's ANDROID_ID.
 */
public final class AppConfig {

	/** Applies the configured screen orientation to an activity. */
	public static final class ScreenSetup {
		/**
		 * Uses the orientation passed in, not a stored one; the caller supplies it, for example
		 * from getScreenSetupValue().
		 */
		public final void apply(Activity activity, int orientation) {
			activity.setRequestedOrientation(orientation);
		}
	}

	/** Colours: the text colour as CSS for the entry page, the others for the feed rows. */
	public static final class Theme {
		private final String textColor;
		private final int titleColor;
		private final int descriptionColor;

		Theme(JSONObject json) {
			// Missing keys take the defaults given here. textColor stays a string and is not
			// checked, while the other two go through Color.parseColor, which throws
			// IllegalArgumentException for a string it can't read.
			this.textColor = json.optString("text_color", "#333333");
			this.titleColor = Color.parseColor(json.optString("title_color", "#000000"));
			this.descriptionColor = Color.parseColor(json.optString("description_color", "#666666"));
		}

		public final String getTextColor() {
			return textColor;
		}

		public final int getTitleColor() {
			return titleColor;
		}

		public final int getDescriptionColor() {
			return descriptionColor;
		}
	}

	private String liveConfigUrl;
	private String md5;
	private int appId;
	private String appName;
	private String build;
	private String serverUrl;
	private String publicAppId;
	private String adProviderName;
	private String splashUrl;
	private boolean loginRequired;
	private String loginUrl;
	private boolean secureMode;
	private String shareText;
	private int screenSetupValue;
	private String udid;
	private Theme theme;
	/**
	 * Stateless helper; every caller gets this same instance.
	 */
	private final ScreenSetup screenSetup = new ScreenSetup();
	private Map<String, Section> sectionMap;
	private Section defaultSection;

	private AppConfig() {
	}

	public static AppConfig parse(Context context, JSONObject json) throws JSONException {
		AppConfig config = new AppConfig();
		config.liveConfigUrl = json.getString("name");
		config.md5 = json.getString("md5");
		config.appId = json.optInt("app_id");
		config.appName = json.optString("app_name");
		config.build = json.optString("build");
		config.serverUrl = json.optString("server_url");
		config.publicAppId = json.optString("public_app_id");
		config.adProviderName = json.optString("ad_provider");
		config.splashUrl = json.optString("splash_url");
		config.loginRequired = json.optBoolean("login_required");
		config.loginUrl = json.optString("login_url");
		config.secureMode = json.optBoolean("secure_mode");
		config.shareText = json.optString("share_text");
		config.screenSetupValue = json.optInt("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// A theme key that is absent or is not an object gives all the Theme defaults.
		config.theme = new Theme(json.optJSONObject("theme") != null ? json.getJSONObject("theme") : new JSONObject());
		config.udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// LinkedHashMap keeps the sections in array order. A repeated url replaces the earlier
		// Section but keeps its first position.
		Map<String, Section> sections = new LinkedHashMap<String, Section>();
		// An empty sections array is accepted and yields an empty map.
		JSONArray array = json.getJSONArray("sections");
		for (int i = 0; i < array.length(); i++) {
			JSONObject s = array.getJSONObject(i);
			// Only url is required for each section; type defaults to "rss", title to an empty
			// string, and image and the two html parts to null.
			Section section = new Section(s.getString("url"), s.optString("title"), s.optString("type", "rss"),
					s.optString("image", null), s.optString("header_html", null), s.optString("footer_html", null));
			sections.put(section.getId(), section);
		}
		// Wrapped so callers can read the map but not change it: put or remove throws
		// UnsupportedOperationException.
		config.sectionMap = Collections.unmodifiableMap(sections);
		// Example: with sections a and b, default_section "b" picks b, while a missing or unknown
		// name falls through to a below.
		config.defaultSection = sections.get(json.optString("default_section"));
		if (config.defaultSection == null && !sections.isEmpty()) {
			config.defaultSection = sections.values().iterator().next();
		}
		return config;
	}

	/** The URL of the live config. */
	public final String getLiveConfigUrl() {
		return liveConfigUrl;
	}

	/**
	 * LiveConfig compares this key of a downloaded config against its own md5 to decide whether to
	 * switch.
	 */
	public final String getMd5() {
		return md5;
	}

	public final int getAppId() {
		return appId;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getBuild() {
		return build;
	}

	public final String getServerUrl() {
		return serverUrl;
	}

	public final String getPublicAppId() {
		return publicAppId;
	}

	public final String getAdProviderName() {
		return adProviderName;
	}

	public final String getSplashUrl() {
		return splashUrl;
	}

	public final boolean isLoginRequired() {
		return loginRequired;
	}

	public final String getLoginUrl() {
		return loginUrl;
	}

	public final boolean isSecureMode() {
		return secureMode;
	}

	public final String getShareText() {
		return shareText;
	}

	public final ScreenSetup getScreenSetup() {
		return screenSetup;
	}

	/** The requested orientation; -1 is unspecified. */
	public final int getScreenSetupValue() {
		return screenSetupValue;
	}

	public final String getUdid() {
		return udid;
	}

	public final Theme getTheme() {
		return theme;
	}

	/** The sections keyed by url, in file order. */
	public final Map<String, Section> getSectionMap() {
		return sectionMap;
	}

	/** The section named by default_section, else the first one. */
	public final Section getDefaultSection() {
		return defaultSection;
	}
}
