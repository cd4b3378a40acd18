/*
 * Callback handed to FeedLoader during a fetch: it stores reported errors on the owning
 * FeedLoadTask and forwards messages to that task's listener. It ignores progress and success
 * calls.
 */
package com.cyvotia.app284982.feedsync;

import com.cyvotia.app284982.callback.ResultCallback;

final class ProgressListener
    implements ResultCallback
{

    ProgressListener(FeedLoadTask owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onError(Exception exception, Integer status)
    {
        this.owner.error = exception;
    }

    @Override
    public final void onMessage(String message)
    {
        // The task creates this relay only when its listener is non-null, so this call always has
        // a target.
        this.owner.listener.onMessage(message);
    }

    @Override
    public final void onProgress(Object result, Integer status)
    {
    }

    @Override
    public final void onSuccess(Object result, Integer status)
    {
    }

    private FeedLoadTask owner;
}
