/*
 * WebView ad provider. createView makes a JavaScript-enabled WebView; requestAd gives it an
 * AdWebViewClient for the callback and loads the bundled custom_ad_tag.html asset. createView must
 * come first, because requestAd accepts only that WebView.
 */
package com.cyvotia.app284982.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvotia.app284982.ads.AdCallback;
import com.cyvotia.app284982.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * Provides for your custom ad network integration using a WebView.
 * You need to insert the code for the ad server in 'assets/custom_ad_tag.html'
 *
 */
public final class WebAdProvider implements AdProvider {
	/**
	 * Creates a WebView for the given Activity and enables Javascript.
	 */
	@Override
	public final View createView(Activity activity) {
		// InvalidParameterException is an unchecked IllegalArgumentException, so callers need no
		// throws clause.
		if (activity == null) throw new InvalidParameterException();
		
		WebView webView = new WebView(activity);
		
		WebSettings settings = webView.getSettings();
		// Script in the loaded ad tag runs only with JavaScript enabled.
		settings.setJavaScriptEnabled(true);
		
		return webView;
	}
	
	/**
	 * Loads the code specified in 'assets/custom_ad_tag.html'
	 */
	@Override
	public final void requestAd(View view, AdCallback forCallback) {
		// The view must be the WebView made by createView. Any other View type fails this cast
		// with ClassCastException.
		WebView webView = (WebView) view;
		// A null view passes the cast unharmed, so the null case is caught here and not as a
		// ClassCastException.
		if (webView == null) throw new InvalidParameterException();
		
		// Without a callback no client is set, so completion is never reported and links use
		// whatever client the view already has.
		if (forCallback != null) {
			webView.setWebViewClient(new AdWebViewClient(forCallback, webView.getContext()));
		}
		
		// loadUrl returns at once; the page loads later, on the WebView's own schedule.
		webView.loadUrl("file:///android_asset/custom_ad_tag.html");		
	}
}
