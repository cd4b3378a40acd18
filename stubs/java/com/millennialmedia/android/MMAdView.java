/*
 * Stand-in for Millennial Media's banner view, com.millennialmedia.android.MMAdView (the 2010-era
 * SDK, not served by any registry). Like the real one it is a WebView. Only the constructor and
 * callForAd, which the app calls, are here; callForAd shows a plain placeholder naming the apid
 * and ad type instead of fetching an ad.
 */
package com.millennialmedia.android;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Hashtable;

public class MMAdView extends WebView {

	private final String apid;
	private final String adType;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, boolean enabled,
			Hashtable metadata) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
	}

	public void callForAd() {
		loadData("<html><body>Millennial ad " + apid + " " + adType + "</body></html>", "text/html", "UTF-8");
	}
}
