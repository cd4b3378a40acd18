/*
 * Reports app sessions and exceptions to Flurry when the "flurry.enabled" setting is true.
 * onForeground starts a session with the configured Flurry id and sets sessionStarted.
 * onBackground ends the session only while that flag is set. handleException also sends an error
 * only while the flag is set, so errors raised outside a session are dropped.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.util.StackTraces;

public final class AnalyticsModule extends BaseModule {
	
	private static final AnalyticsModule instance = new AnalyticsModule();
	private String flurryId = null;
	/**
	 * Set on foreground and cleared on background; it guards the end-session call and error
	 * reporting.
	 */
	private boolean sessionStarted = false;

	@Override
	final protected boolean initialize(Context applicationContext) {
		// Reads and caches the Flurry id early; the return value is not needed here.
		getFlurryId();
		return true;
	}
	
	/**
	 * The short description is the exception message, or the simple class name when there is no
	 * message.
	 */
	public final void handleException(Throwable t) {
		if (isFlurryEnabled() && sessionStarted) {
			final String shortDescription = (t.getMessage() != null) ? t.getMessage() : t.getClass().getSimpleName();
			String stackTrace = StackTraces.stackTraceToString(t);
			// A stack trace longer than 255 characters is cut to its first 255, so a
			// 1000-character trace sends characters 0 to 254.
			if (stackTrace != null && stackTrace.length() > 255) {
				stackTrace = stackTrace.substring(0, 255);
			}
			com.flurry.android.FlurryAgent.onError(shortDescription, stackTrace, t.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onForeground(Context applicationContext) {
		super.onForeground(applicationContext);
		if (isFlurryEnabled()) {
			LoggerModule.getLogger().info("Flurry start session");
			com.flurry.android.FlurryAgent.onStartSession(applicationContext, getFlurryId());
			sessionStarted = true;
		}
	}
	
	@Override
	public final void onBackground(Context applicationContext) {
		super.onBackground(applicationContext);
		if (isFlurryEnabled() && sessionStarted) {
			LoggerModule.getLogger().info("Flurry end session");
			com.flurry.android.FlurryAgent.onEndSession(applicationContext);
			sessionStarted = false;
		}
	}
	
	/**
	 * The id is cached after the first non-null read; while the setting gives null it is read
	 * again on every call.
	 */
	private final String getFlurryId() {
		if (flurryId == null) {
			flurryId = ServiceManager.getInstance().getConfig().getSettings().getString("flurry.id");
		}
		return flurryId;
	}
	
	private static final boolean isFlurryEnabled() {
		final AppSettings settings = ServiceManager.getInstance().getConfig().getSettings();
		// Treated as disabled while the settings are null.
		return settings != null ? settings.getBoolean("flurry.enabled") : false;
	}
}
