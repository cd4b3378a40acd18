/*
 * Holds image entries in a queued cache whose capacities, lifetime, byte limit and reap interval
 * come from AppSettings, each with a fallback default. put links every stored ImageCacheRef back
 * to this cache. The decoder set here is what those entries use to fetch remote images, and it
 * stays null until setDecoder runs.
 */
package com.cyvotia.app284982.image.cache;

import android.content.Context;

import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.cache.loader.QueuedCache;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.image.decoder.ImageDecoder;
import com.cyvotia.app284982.util.Storage;

/**
 * An image cache configured from the app configuration.
 */
public final class ImageCache extends QueuedCache {
    private ImageDecoder decoder;

    public ImageCache(Context context) {
        // When the settings keys are absent, the cache starts with 1 entry and allows at most 200.
        super(context, AppSettings.getInstance().getInt("image.cache.initialCapacity", 1),
                AppSettings.getInstance().getInt("image.cache.maxCapacity", 200));
    }

    /**
     * Override to deal with SD card.
     *
     * @param context the context
     */
    @Override
    public final void configure(Context context) {
        super.configure(context);

        // When unset, the TTL is 1000 * 60 * 10 = 600000 ms, which is ten minutes.
        setDefaultTTL(AppSettings.getInstance().getLong("image.cache.defaultTTL", 1000 * 60 * 10));

        // The byte limit reads a different key when external storage is mounted, and both keys
        // default to 5 * 1024 * 1024 = 5242880.
        if (Storage.isExternalStorageMounted()) {
            setMaxCapacityBytes(AppSettings.getInstance().getLong("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
        } else {
            setMaxCapacityBytes(AppSettings.getInstance().getLong("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
        }

        setReapCycle(AppSettings.getInstance().getLong("image.cache.reapCycle", 1000 * 60));
    }

    @Override
    public final boolean put(Comparable key, CacheRule entry) {
        // Any entry that is not an ImageCacheRef fails this cast with a ClassCastException.
        ImageCacheRef ref = (ImageCacheRef) entry;
        ref.setCache(this);
        return super.put(key, ref);
    }

    public final ImageDecoder getDecoder() {
        return decoder;
    }

    public final void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }
}
