package com.cyvotia.app284982.feedsync;

import com.cyvotia.app284982.callback.ResultCallback;

/**
 * Passes fetch callbacks to the owning task. Errors are kept for onPostExecute and messages are
 * forwarded. Progress and success are ignored because the task reports those itself.
 */
final class ProgressListener
    implements ResultCallback
{

    ProgressListener(FeedLoadTask feedloadtask)
    {
        this.owner = feedloadtask;
    }

    @Override
    public final void onError(Exception exception, Integer integer)
    {
        this.owner.error = exception;
    }

    @Override
    public final void onMessage(String s)
    {
        // owner.listener is non-null, since FeedLoadTask creates this listener only when it has
        // one.
        this.owner.listener.onMessage(s);
    }

    @Override
    public final void onProgress(Object obj, Integer integer)
    {
    }

    @Override
    public final void onSuccess(Object obj, Integer integer)
    {
    }

    private FeedLoadTask owner;
}
