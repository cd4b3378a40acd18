package com.cyvotia.app284982.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app284982.util.Dimens;
import com.cyvotia.app284982.ads.AdCallback;
import com.cyvotia.app284982.ads.AdProvider;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.AppSettings;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Millennial ads provider
 */
public final class MillennialAdProvider implements AdProvider {

	public MillennialAdProvider() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyvotia.app284982.ads.AdProvider#createView(android.app.Activity)
	 */
	@Override
	public final View createView(Activity activity) {

		// Create an ad request and add metadata
		AdRequest request = new AdRequest();

		// determine the ad type to display
		AppSettings settings = ServiceManager.getInstance().getConfig().getSettings();
		// When the keys are absent, the defaults are ad type MMBannerAdTop and a height of 53 dp.
		String adType = settings.getString("ads.millennial.type", "MMBannerAdTop");
		int defaultHeight = settings.getInt("ads.raw.height", 53);

		// Add millennial parameters
		request.setApid(ServiceManager.getInstance().getConfig().getConfigData().getPublicAppId());// public app ID
		request.setAdType(adType);// ad type
		// enable must come before the view is created, since the constructor reads isEnabled. The
		// refresh interval stays at AdRequest's default of -1.
		request.enable();

		// set density independent ad dimensions
		Hashtable metadata = new Hashtable();
		metadata.put("width", String.valueOf(ServiceManager.getInstance().getDisplay()
				.getDisplayMetrics().widthPixels));
		// Example: 53 dp at density 2 gives a height of 106 px.
		metadata.put("height", String.valueOf(Dimens.dpToPx(defaultHeight)));
		request.setMetadata(metadata);

		// Create the view
		View view = new MMAdView(activity, request.getApid(), request.getAdType(),
				request.getRefreshInterval(), request.isEnabled(), request.getMetadata());

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyvotia.app284982.ads.AdProvider#requestAd(android.view.View,
	 * com.cyvotia.app284982.ads.AdCallback)
	 */
	@Override
	public final void requestAd(View view, AdCallback callback) {
		// request a new ad
		MMAdView adView = (MMAdView) view;
		// The view must come from createView, or this cast throws ClassCastException.
		adView.callForAd();

		// ad request is complete
		if (callback != null) {
			// onComplete fires once callForAd returns; a null callback is allowed and is skipped.
			callback.onComplete();
		}
	}

}
