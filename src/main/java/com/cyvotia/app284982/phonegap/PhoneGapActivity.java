/*
 * Keeps no state across recreation: each onCreate builds a new WebView in code, enables
 * JavaScript, makes it the whole content view and loads the start page again.
 */
package com.cyvotia.app284982.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The page PhoneGapActivityGroup runs in the HTML section's tab: a WebView with JavaScript on,
 * showing the start page shipped in the assets.
 */
public class PhoneGapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		webView.loadUrl("file:///android_asset/www/index.html");
	}
}
