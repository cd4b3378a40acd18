package com.cyvotia.app284982.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app284982.ads.AdCallback;

/**
 * A WebViewClient class for handling ads specific events.
 *	onPageFinished() is an example of the use of an advertising callback
 * You shouldn't need to change anything here.
 *
 */
final class AdWebViewClient extends WebViewClient {
	/**
	 * The callback to be called
	 * when the webview has finished
	 * loading the ad tag.
	 */
	private final AdCallback listener;
	private final Context context;
	
	public AdWebViewClient(AdCallback callback, Context context) {
		listener = callback;
		this.context = context;
	}
	
	/**
	 * Should not really be used for an advertisement, but here is a way to capture click
	 * on Ads.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		/*
		 * You might want to trigger onComplete of any listeners here.
		 */
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The link goes to whichever app handles ACTION_VIEW. This throws
		// ActivityNotFoundException if none does.
		context.startActivity(intent);
		// Returning true stops the WebView from loading the link itself.
		return true;
	}
	
	/**
	 * After the page has finished loading, you must call the callback
	 * This will continue the loading process
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		// This guard makes onComplete run at most once, even when an error is followed by
		// onPageFinished for the same load.
		if (!finished) {
			finished = true;
			// The listener must not be null; WebAdProvider installs this client only with a callback.
			listener.onComplete();
		}
	}
	
	/**
	 * After an Error has occurred while loading, you must call the callback
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (!finished) {
			finished = true;
			listener.onComplete();
		}
	}

	/**
	 * Never reset, so one client instance reports completion for a single load only.
	 */
	private boolean finished = false;
}
