package com.cyvotia.app284982.feed;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;

/**
 * Persistent store of feeds and their entries. load returns at once and reports through the
 * callback. fetchFeed blocks until the feed is available, so it must not run on the UI thread.
 */
public interface FeedStore
{
  /**
   * Retrieve a feed from the persistent store for a given url.
   *
   * @param url The feed url.
   * @return The feed object from persistence.
   */
  Feed findFeed(String url);

  /**
   * Find the entry records that are part of the givem feed.
   *
   * @param feedUrl The url.
   * @param entryUrl The url in the table to return.
   * @return The entry or null if not found.
   */
  Entity findEntry(String feedUrl, String entryUrl);

  /**
   * Stop the loading process.
   */
  void stop();

  /**
   * Retrieve the contents associated with the url.
   *
   * @param feedUrl The url of the contents.
   * @param resultCallback The callback that is notified after load is complete.
   */
  void load(String feedUrl, ResultCallback resultCallback);

  /**
   * Retrieve the contents associated with the url and return while waiting.
   *
   * @param feedUrl The url of the contents.
   * @return The results of the operation.
   */
  public Feed fetchFeed(String feedUrl);
}
