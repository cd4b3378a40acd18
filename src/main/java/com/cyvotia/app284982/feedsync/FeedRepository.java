/*
 * Serves feeds from FeedLoader's stored data: synchronous lookups of a feed, with or without its
 * entries, and of a single entry, plus asynchronous loading through a FeedLoadTask. Only one task
 * is tracked: load cancels the running one before starting the next, and stop cancels it. Lookup
 * exceptions are logged and turned into a null result.
 */
package com.cyvotia.app284982.feedsync;

import android.content.Context;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.FeedLoader;
import com.cyvotia.app284982.feed.FeedStore;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;

import java.sql.SQLException;

public final class FeedRepository
    implements FeedStore
{
    private Context context;

    private FeedLoadTask currentTask;

    // used by FeedLoadTask to read a stored feed with its entries
    static Feed findStoredFeed(String feedLocator)
        throws SQLException
    {
        return queryFeed(feedLocator, false);
    }

    public FeedRepository (Context context)
    {
        this.context = context;
    }



    /**
     * Returns null when no feed is stored under the locator. A SQLException from either query
     * propagates to the caller.
     */
    private static Feed queryFeed(String feedLocator, boolean skipEntries)
        throws SQLException
    {
        Feed feed = null;
        feed = FeedLoader.findFeedByUrl(feedLocator);

        // Entries are attached only when skipEntries is false. findFeed therefore returns
        // entries, while fetchFeed returns the feed as FeedLoader found it.
        if(feed != null)
            if(!skipEntries)
            {
                feed.setEntries(FeedLoader.queryEntries(feed));
            }
        return feed;
    }

    @Override
    public final Feed findFeed(String feedLocator)
    {
        Feed feed = null;
        // Every Exception is caught, so a null result covers both "not stored" and "query failed".
        try
        {
            feed = queryFeed(feedLocator, false);
        }
        catch (Exception e) 
        {
            ErrorReporter.logException(e);
        }
        return feed;
    }

    @Override
    public final Feed fetchFeed(String feedLocator)
    {
        Feed feed = null;
        try
        {
            feed = queryFeed(feedLocator, true);
        }
        catch (Exception e) 
        {
            ErrorReporter.logException(e);
        }
        return feed;
    }

    @Override
    public final Entity findEntry(String feedLocator, String entryLocator)
    {
        Entity entry = null;
        try
        {
            entry = FeedLoader.findEntityByUrl(entryLocator);
        }
        catch (SQLException e) 
        {
            ErrorReporter.logException(e);
        }
        return entry;
    }

    @Override
    public final void load(String feedLocator, ResultCallback callback)
    {
        // A cancelled AsyncTask does not run onPostExecute, so the previous callback gets no final
        // onSuccess or onError.
        if(currentTask != null)
            stop();
        currentTask = new FeedLoadTask(this, context, callback);
        // execute runs loadFeed on a background thread and, as AsyncTask requires, must be called
        // from the main thread.
        currentTask.execute(new String[] {
            feedLocator
        });
    }


    @Override
    public final void stop()
    {
        if(currentTask != null)
        {
            currentTask.cancel(true);
            // Clearing the reference means a later load does not try to cancel this task again.
            currentTask = null;
        }
    }

}
