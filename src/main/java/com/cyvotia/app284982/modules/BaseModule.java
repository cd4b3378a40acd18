/*
 * Gives every module a start and stop lifecycle guarded by an initialized flag. Subclasses supply
 * initialize and, when needed, dispose. The foreground, background, pause and resume hooks do
 * nothing by default.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public abstract class BaseModule implements Module {

	/**
	 * True only between a start whose initialize returned true and the next stop.
	 */
	private boolean initialized = false;
	
	/**
	 * initialize runs only while the module is not initialized. If it returns false the flag stays
	 * false, so a later start calls it again.
	 */
	@Override
	public final void start(Context applicationContext) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		if (!initialized) {
			initialized = initialize(applicationContext);
		}
	}

	/**
	 * The flag is cleared before dispose, so the module counts as stopped even if dispose throws.
	 */
	@Override
	public final void stop(final Context applicationContext) throws IOException {
		if (initialized) {
			initialized = false;	
			dispose(applicationContext);
		}
	}
	
	@Override
	public void onForeground(Context applicationContext) {}

	@Override
	public void onBackground(Context applicationContext) {}
	
	@Override
	public void onPause(Context applicationContext) {}

	@Override
	public void onResume(Context applicationContext) {}

	protected abstract boolean initialize(final Context applicationContext) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	
	protected void dispose(final Context applicationContext) throws IOException {}
	
	/**
	 * Enabled by default; subclasses may override this.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}
}
