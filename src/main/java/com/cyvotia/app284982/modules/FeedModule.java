/*
 * Builds the feed loading pipeline. One fallback downloader, made from an HTTP downloader and a
 * URL downloader with the same size limit, feeds a request that parses feeds. A repository backed
 * by the application context stores them. stop shuts the downloader down.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.download.FallbackDownloader;
import com.cyvotia.app284982.download.HttpDownloader;
import com.cyvotia.app284982.download.UrlDownloader;
import com.cyvotia.app284982.feed.FeedStore;
import com.cyvotia.app284982.feed.parser.FeedParser;
import com.cyvotia.app284982.feed.request.ConfiguredFeedRequest;
import com.cyvotia.app284982.feedsync.FeedRepository;

import java.io.IOException;

public final class FeedModule extends BaseModule {

	private Downloader downloader;
	private ConfiguredFeedRequest feedRequest;
	private FeedStore feedService;
	
	@Override
	final protected boolean initialize(final Context applicationContext) {
		final HttpDownloader httpFeedFetcher = new HttpDownloader(applicationContext);
		final UrlDownloader urlFeedFetcher = new UrlDownloader(applicationContext);
		
		// Defaults to 5 * 1024 * 1024 = 5,242,880 bytes when "feed.provider.maxDataSizeBytes" is
		// unset.
		long maxFeedSize = AppSettings.getInstance().getLong("feed.provider.maxDataSizeBytes", 5L * 1024 *1024);
		httpFeedFetcher.setMaxSize(maxFeedSize);
		// Copies the HTTP downloader's limit so both downloaders enforce the same maximum.
		urlFeedFetcher.setMaxSize(httpFeedFetcher.getMaxSize());
		
		downloader = new FallbackDownloader(httpFeedFetcher, urlFeedFetcher);
		// init must run before the downloader is handed to the request.
		downloader.init(applicationContext);	
		
		feedRequest = new ConfiguredFeedRequest(new FeedParser(), downloader);
		feedService = new FeedRepository(applicationContext);
		return true;
	}
	
	@Override
	final protected void dispose(final Context applicationContext) throws IOException {
		if (downloader!= null) {
			downloader.shutdown(applicationContext);
		}
		super.dispose(applicationContext);
	}

	final public FeedStore getFeedService() {
		return feedService;
	}
	
	final public ConfiguredFeedRequest getFeedRequest() {
		return feedRequest;
	}
}
