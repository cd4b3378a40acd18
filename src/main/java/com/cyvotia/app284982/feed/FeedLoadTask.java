package com.cyvotia.app284982.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.request.FeedResult;

/**
 * Create a task to download a feed.
 */
final class FeedLoadTask extends AsyncTask
{
  private Context context;
  private FeedResult result;
  private FeedLoader loader;
  private ResultCallback callback;

  /**
   * {@inheritDoc}
   */
  protected final Object doInBackground(Object[] params)
  {
    // params must be a String array, as fetchFeed passes; any other array type throws
    // ClassCastException.
    String url = ((String[]) params)[0];
    result = loader.loadResult(context, url, callback);
    // result is written here on the worker thread and read on the UI thread in onPostExecute.
    return result.getFeed();
  }

  /**
   * {@inheritDoc}
   */
  protected final void onPostExecute(Object o)
  {
    Feed feed = (Feed) o;
    if (callback != null)
    {
      // Called whatever the status, even after loadResult already reported onError, so receivers
      // must check the status.
      callback.onSuccess(feed, result.getStatus());
    }
  }

  /**
   * the constructor
   *
   * @param loader   the feed loader
   * @param context  the current context
   * @param callback the result callback
   */
  public FeedLoadTask(FeedLoader loader, Context context, ResultCallback callback)
  {
    this.loader = loader;
    this.callback = callback;
    this.context = context;
  }
}
