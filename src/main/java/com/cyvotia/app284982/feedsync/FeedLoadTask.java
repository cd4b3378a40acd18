/*
 * Loads one feed off the main thread: first from the local store, then from the network if it is
 * absent and the device is online. loadFeed runs in doInBackground, keeps the found feed and any
 * exception in fields, reports through the callback's onProgress, and returns a status code.
 * onPostExecute then turns that code into onSuccess or onError on the main thread. A
 * ProgressListener handed to the loader writes loader errors into the error field and forwards
 * messages.
 */
package com.cyvotia.app284982.feedsync;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.feed.FeedLoader;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.request.FeedResult;
import com.cyvotia.app284982.util.NetworkUtils;

final class FeedLoadTask extends AsyncTask
{
    private Feed feed;

    public FeedLoadTask (FeedRepository pFeedRepository, Context pContext, ResultCallback pResultCallback)
    {
        super();
        this.repository = pFeedRepository;
        this.listener = pResultCallback;
        this.context = pContext;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // FeedRepository.load passes a String array whose first element is the feed locator, which
        // is what lets this cast succeed.
        return this.loadFeed((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Integer status = (Integer)result;
        // Success needs bit 0x1000000 set and bit 0x10000000 clear. 0x1000010 (a stored feed)
        // passes, while 0x10000001 does not.
        if((0x11000000 & status.intValue()) == 0x1000000)
        {
            // A success status with no feed still reaches onSuccess, with a null result and
            // 0x10000001. A failure reaches onError only when an exception was recorded; otherwise
            // the listener has seen the status only through onProgress.
            if(this.listener != null)
                if(this.feed != null)
                    this.listener.onSuccess(this.feed, Integer.valueOf(0x1000000));
                else
                    this.listener.onSuccess(null, Integer.valueOf(0x10000001));
        } else
        if(this.error != null && this.listener != null)
            listener.onError(this.error, status);
    }

    private Integer loadFeed(String params[])
    {
        // Starts as a failure code. If an exception is thrown before it is overwritten, for
        // example a SQLException from the stored lookup, 0x10000001 is returned and the exception
        // is kept in error.
        int status = 0x10000001;
        try
        {
            int defaultStatus = 0x10000001;
            feed = FeedRepository.findStoredFeed(params[0]);
            FeedResult feedresult;
            if(feed == null)
            {
                if(NetworkUtils.isOnline(context))
                {
                    // A relay for loader messages and errors is made only when someone is
                    // listening.
                    ProgressListener progressListener = listener != null ? new ProgressListener(this) : null;
                    feedresult = FeedLoader.getInstance().fetchResult(context, params[0], progressListener);
                    // A null fetch result falls back to the default failure code.
                    status = feedresult != null ? feedresult.getStatus() : defaultStatus;
                } else
                {
                    // offline
                    status = 0x10001110;
                    feedresult = null;
                }
            } else
            {
                // found in the database: RESULT_SUCCESS_CACHE
                status = 0x1000010;
                feedresult = null;
            }
            // These onProgress calls run on the background thread, before onPostExecute runs on
            // the main thread.
            if(listener != null)
            {
                if(feed != null)
                {
                    listener.onProgress(feed, Integer.valueOf(0x1000000));
                } else
                if(feedresult != null)
                {
                    // The fetched feed is stored in the field so that onPostExecute can deliver
                    // it.
                    feed = feedresult.getFeed();
                    // When ProgressListener has already recorded an error, no progress call is
                    // made for a fetch that returned no feed.
                    if(feed != null)
                        listener.onProgress(feed, Integer.valueOf(0x1000000));
                    else
                    if(error == null)
                        listener.onProgress(null, Integer.valueOf(feedresult.getStatus()));
                } else
                {
                    listener.onProgress(null, Integer.valueOf(status));
                }
            }
        }
        catch (Exception e) {

            error = e;
        }
        return Integer.valueOf(status);
    }

    private Context context;

    /**
     * Package-visible so that ProgressListener can forward messages to it.
     */
    ResultCallback listener;

    private FeedRepository repository;

    /**
     * Set by the catch in loadFeed or by ProgressListener.onError, and read on the main thread in
     * onPostExecute.
     */
    Exception error;

}
