/*
 * Builds a fresh ImageCacheRef for each key, using the key as the image URL and taking the
 * thumbnail size from AppSettings.
 */
package com.cyvotia.app284982.image.cache;

import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.cache.EntryFactory;
import com.cyvotia.app284982.config.AppSettings;

/**
 * Creates ImageCacheRef instances based on an ImageCache configuration.
 */
public final class ImageCacheRefFactory implements EntryFactory {
    private ImageCache cache;

    public ImageCacheRefFactory(ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public final CacheRule create(Comparable key) {
        // Keys must be Strings, and any other Comparable throws ClassCastException here.
        String url = (String) key;
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(url);
        ref.setThumbnailWidth(AppSettings.getInstance().getInt("image.thumbnail.width", 100));
        ref.setThumbnailHeight(AppSettings.getInstance().getInt("image.thumbnail.height", 100));
        // Linking the cache here lets loadRemote reach the decoder even before put links it again.
        ref.setCache(cache);
        return ref;
    }
}
