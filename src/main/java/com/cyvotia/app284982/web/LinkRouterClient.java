/*
 * Routes every link a WebView tries to open to one of four handlers, chosen by the link's scheme
 * prefix.
 */
package com.cyvotia.app284982.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkRouterClient extends WebViewClient
{
	private UrlHandler audioHandler;
	private UrlHandler videoHandler;
	private UrlHandler mapHandler;
	private UrlHandler defaultHandler;

	public LinkRouterClient(final UrlHandler audioHandler, final UrlHandler videoHandler,
			final UrlHandler mapHandler, final UrlHandler defaultHandler)
	{
		super();

		this.audioHandler = audioHandler;
		this.videoHandler = videoHandler;
		this.mapHandler = mapHandler;
		this.defaultHandler = defaultHandler;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		String lcUrl = url.toLowerCase().trim();

		if (lcUrl.startsWith("playaudio://")) {
			audioHandler.handle(url);
		} else if (lcUrl.startsWith("playvideo://")) {
			videoHandler.handle(url);
		} else if (lcUrl.startsWith("showmap://")) {
			mapHandler.handle(url);
		} else {
			defaultHandler.handle(url);
		}

		// Returning true stops the WebView from loading any url itself.
		return true;
	}
}
