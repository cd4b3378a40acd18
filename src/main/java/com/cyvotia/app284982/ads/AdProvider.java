package com.cyvotia.app284982.ads;

import android.app.Activity;
import android.view.View;

/**
 * Ad provider interface
 */
public interface AdProvider {
	
	/**
	 * Create the ad view
	 * @param activity the activity related to the view
	 */
	View createView(Activity activity);
	
	/**
	 * Request a new ad
	 * @param view the ad view
	 * @param callback the ad callback methods
	 */
	void requestAd(View view, AdCallback callback);
}
