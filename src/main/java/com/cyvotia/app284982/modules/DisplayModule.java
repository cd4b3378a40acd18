/*
 * Captures the default display's metrics and the app resources once at start, for other code to
 * read.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DisplayModule extends BaseModule {

	private DisplayMetrics metrics;
	private Resources resources; 
	
	@Override
	protected final boolean initialize(Context applicationContext) {
		// The metrics are filled in once, here; no code here refreshes them later.
		this.metrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		this.resources = applicationContext.getResources();
		return true;
	}
	
	public final DisplayMetrics getDisplayMetrics() {
		return this.metrics;
	}
	
	public final Resources getResources() {
		return this.resources;
	}
}
