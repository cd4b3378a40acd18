/*
 * Adapts callbacks from FeedCache's queued loads: success and progress unwrap the CacheFeedRef
 * into its Feed before forwarding, while messages and errors go to the delegate unchanged.
 */
package com.cyvotia.app284982.feed.cache;

import com.cyvotia.app284982.callback.ResultCallback;

final class FeedCacheCallback implements ResultCallback {
    private FeedCache cache;
    private ResultCallback delegate;

    FeedCacheCallback ( FeedCache cache, ResultCallback delegate ) {
        this.cache = cache;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess ( Object object, Integer status ) {
        // The object must be a CacheFeedRef; the forwarded feed can be null if no load set it.
        CacheFeedRef feedRef = (CacheFeedRef) object;
        delegate.onSuccess(feedRef.getFeed(), status);
    }

    @Override
    public final void onProgress ( Object object, Integer status ) {
        CacheFeedRef feedRef = (CacheFeedRef) object;
        delegate.onProgress(feedRef.getFeed(), status);
    }

    @Override
    public final void onMessage ( String msg ) {
        delegate.onMessage(msg);
    }

    @Override
    public final void onError ( Exception e, Integer status ) {
        delegate.onError(e, status);
    }
}
