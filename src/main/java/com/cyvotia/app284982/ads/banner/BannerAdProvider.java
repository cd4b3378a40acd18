/*
 * Offline ad provider. createView returns an image view that already shows the bundled banner
 * drawable, and requestAd reports completion at once without loading anything.
 */
package com.cyvotia.app284982.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ads.AdCallback;
import com.cyvotia.app284982.ads.AdProvider;

/**
 * Banner Ad is an example of an ad provider using a drawable
 * instead of fetching a banner. You should replace this with
 * a working Ad Network, such as AdMob or other (one that is suitable
 * for banner advertisement).
 *
 */
public final class BannerAdProvider implements AdProvider {
	/** Creates an image view and returns it */
	@Override
	public final View createView(Activity activity) {
		// The activity serves as the view's context, and each call makes a new view.
		ImageView iv = new ImageView(activity);
		// The banner comes from a bundled drawable, so the view is complete as soon as it is
		// created.
		iv.setImageResource(R.drawable.banner);
		return iv;
	}
	
	/** Ignore view since we already loaded the drawable */
	@Override
	public final void requestAd(View forView, AdCallback forCallback) {
		// Completes synchronously on the caller's thread. The view is ignored and a null callback
		// is allowed.
		if (forCallback != null) {
			// onComplete runs before requestAd returns, so callers see completion inside their own
			// call.
			forCallback.onComplete();
		}
	}
}
