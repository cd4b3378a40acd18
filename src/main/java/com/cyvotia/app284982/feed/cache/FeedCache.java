/*
 * A QueuedCache of CacheFeedRef entries keyed by feed url, which also serves as the app's
 * FeedStore. put links each entry back to this cache so the entry's loads can reach the shared
 * feed request. Lookups return only the Feed held in an entry, and load wraps the caller's
 * callback so that it receives the Feed rather than the entry. configure reads the TTL, capacity
 * and reap cycle from AppSettings.
 */
package com.cyvotia.app284982.feed.cache;

import android.content.Context;

import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.cache.loader.QueuedCache;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.config.AppSettings;
import com.cyvotia.app284982.feed.FeedStore;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.request.DefaultFeedRequest;
import com.cyvotia.app284982.util.Storage;

public final class FeedCache extends QueuedCache implements FeedStore {
    private DefaultFeedRequest feedRequest;

    protected FeedCache () {
        super( null, 0, 0 );
    }

    @Override
    public final boolean put ( Comparable name, CacheRule rule ) {
        // The rule must be a CacheFeedRef and the name a String, otherwise the casts throw
        // ClassCastException.
        CacheFeedRef feedRef = (CacheFeedRef) rule;
        feedRef.setCache(this);

        return super.put((String) name, feedRef);
    }

    public final DefaultFeedRequest getFeedRequest () {
        return feedRequest;
    }

    @Override
    public final Feed findFeed ( String url ) {
        CacheFeedRef feedRef = (CacheFeedRef) super.get(url);
        return feedRef != null ? feedRef.getFeed() : null;
    }

    @Override
    public final Feed fetchFeed ( String url ) {
        // Does no network load; it returns whatever findFeed finds.
        return findFeed(url);
    }

    @Override
    public final Entity findEntry ( String feedUrl, String entryUrl ) {
        Feed feed = findFeed(feedUrl);
        // Returns null when the feed url has no entry or its feed is not loaded.
        return feed != null ? feed.findByUrl(entryUrl) : null;
    }

    @Override
    public final void load ( String url, ResultCallback callback ) {
        super.load(url, new FeedCacheCallback(this, callback));
    }

    @Override
    public final void configure ( Context context ) {
        super.configure(context);
        // The TTL and the reap cycle both default to -1 when their settings are absent.
        setDefaultTTL(AppSettings.getInstance().getLong("feed.cache.defaultTTL", -1L));

        // The capacity key depends on whether external storage is mounted; both keys default to 5
        // * 1024 * 1024 = 5242880 bytes.
        if ( Storage.isExternalStorageMounted() )
            setMaxCapacityBytes(AppSettings.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5L * 1024 * 1024));
        else
            setMaxCapacityBytes(AppSettings.getInstance().getLong("feed.cache.maxCapacityBytes", 5L * 1024 * 1024));

        setReapCycle(AppSettings.getInstance().getLong("feed.cache.reapCycle", -1L));
    }

    @Override
    protected final boolean shouldReload () {
        // Always returns true.
        return true;
    }
}
