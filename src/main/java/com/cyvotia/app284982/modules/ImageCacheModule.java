/*
 * Builds the image cache and its download and decode chain, then restores the cache from the
 * "image.cache" directory store. Downloads go through a fallback downloader whose two downloaders
 * share a size limit; the decoder fetches through it, and the cache decodes through the decoder.
 * Pause and resume are passed on to the cache. stop pauses it, shuts the downloader down and saves
 * it back to the store.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.cache.store.DirectoryCacheStore;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.download.FallbackDownloader;
import com.cyvotia.app284982.download.HttpDownloader;
import com.cyvotia.app284982.download.UrlDownloader;
import com.cyvotia.app284982.image.cache.ImageCache;
import com.cyvotia.app284982.image.cache.ImageCacheRefFactory;
import com.cyvotia.app284982.image.decoder.ImageDecoder;

import java.io.IOException;

public final class ImageCacheModule extends BaseModule {

	private ImageCache imageCache;
	private Downloader downloader;
	private ImageDecoder imageDecoder;
	private DirectoryCacheStore cacheStore;
	
	@Override
	final protected boolean initialize(Context applicationContext) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		final HttpDownloader httpImageFetcher = new HttpDownloader(applicationContext);
		final UrlDownloader urlImageFetcher = new UrlDownloader(applicationContext);
		// Defaults to 5 * 1024 * 1024 = 5,242,880 bytes.
		final long maxImageSize = AppSettings.getInstance().getLong("image.provider.maxDataSizeBytes", 5L * 1024 *1024);
		
		httpImageFetcher.setMaxSize(maxImageSize);
		urlImageFetcher.setMaxSize(httpImageFetcher.getMaxSize());
		downloader = new FallbackDownloader(httpImageFetcher, urlImageFetcher);
		downloader.init(applicationContext);
		
		// The decoder gets its bytes from the downloader just set up, and the cache then decodes
		// through this decoder.
		imageDecoder = new ImageDecoder(downloader);
		imageCache = new ImageCache(applicationContext);
		imageCache.setDecoder(imageDecoder);
		imageCache.setRefFactory(new ImageCacheRefFactory(imageCache));
		// At most 5 attempts when "image.cache.maxAttempts" is unset.
		imageCache.setMaxAttempts(AppSettings.getInstance().getInt("image.cache.maxAttempts", 5));
		// Settings and the ref factory are set before configure, and configure runs before load
		// fills the cache.
		imageCache.configure(applicationContext);
		
		cacheStore = new DirectoryCacheStore("image.cache");
		cacheStore.load(applicationContext, imageCache);
		
		return true;
	}

	@Override
	final protected void dispose(Context applicationContext) throws IOException {
		// Reached only after initialize returned true, so cacheStore and imageCache are both set
		// here.
		// The stopped cache's expiry timer and the downloader go with it.
		imageCache.pause();
		downloader.shutdown(applicationContext);
		// Saving writes the cache to the same "image.cache" store it was loaded from at start.
		cacheStore.save(applicationContext, imageCache);
		super.dispose(applicationContext);
	}
	
	@Override
	public final void onPause(Context applicationContext) {
		// The null check covers calls that arrive before initialize has built the cache.
		if (imageCache != null) {
			imageCache.pause();
		}
		super.onPause(applicationContext);
	}
	
	@Override
	public final void onResume(Context applicationContext) {
		if (imageCache != null) {
			imageCache.resume();
		}
		super.onResume(applicationContext);
	}

	public final ImageCache getImageCache() {
		return imageCache;
	}
}
