package com.cyvotia.app284982.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.cache.ResultMessages;
import com.cyvotia.app284982.cache2.UrlSource;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.components.FeedEntity;
import com.cyvotia.app284982.feed.loading.FeedLoadCallback;
import com.cyvotia.app284982.feed.request.FeedResult;
import com.cyvotia.app284982.modules.LoggerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Starts feed and album loads and reads feeds and entries through ORMLite.
 */
public final class FeedLoader
{
  /**
   * Created eagerly at class load, so getInstance never returns null.
   */
  private static final FeedLoader instance = new FeedLoader();

  /**
   * Only the latest feed load is kept; loadAlbum keeps none.
   */
  private FeedLoadCallback feedLoadCallback;

  /**
   * Singleton access method.
   *
   * @return The shared instance.
   */
  public final static FeedLoader getInstance()
  {
    return instance;
  }

  /**
   * Kick off load of news.
   *
   * @param homeActivity   the home activity
   * @param url            the feed url
   * @param menuTitle      the loader menu title
   * @param notifyOnError  report a failed load to the launcher
   * @return The callback of this load
   */
  public final FeedLoadCallback loadFeed(final BaseActivity homeActivity, String url, String menuTitle, boolean notifyOnError)
  {
    LoggerModule.getLogger().debug("Loading feed [" + url + "]");

    ((TextView) homeActivity.findViewById(R.id.slider_text)).setText("Loading...");
    View r = homeActivity.findViewById(R.id.slider_refresh);
    View p = homeActivity.findViewById(R.id.slider_progress);
    // Spinner shown and refresh button hidden while loading.
    p.setVisibility(View.VISIBLE);
    r.setVisibility(View.GONE);

    if (feedLoadCallback != null)
    {
      // The previous callback is cancelled and every load on the shared loader is dropped, so
      // results from an older request are not shown.
      feedLoadCallback.cancel();
      ServiceManager.getInstance().getContentLoader().getFeedService().stop();
    }
    ServiceManager.getInstance().getNavigation().showView(R.id.loaderview);
    feedLoadCallback = new FeedLoadCallback(homeActivity, url, menuTitle, R.id.feedview, 10001, 10006, notifyOnError);

    ServiceManager.getInstance().getContentLoader().getFeedService().load(url, feedLoadCallback);

    return feedLoadCallback;
  }

  /**
   * Kick off load of albums.
   *
   * @param homeActivity   the home activity
   * @param url            the feed url
   * @param menuTitle      the menu title
   * @param notifyOnError  report a failed load to the launcher
   */
  public static void loadAlbum(final BaseActivity homeActivity, String url, String menuTitle, boolean notifyOnError)
  {
    LoggerModule.getLogger().debug("Loading album [" + url + "]");

    ((TextView) homeActivity.findViewById(R.id.slider_text)).setText("Loading...");
    ServiceManager.getInstance().getNavigation().showView(R.id.loaderview);
    // Unlike loadFeed, nothing earlier is cancelled and the callback is not kept.
    FeedLoadCallback feedLoadCallback = new FeedLoadCallback(homeActivity, url, menuTitle, R.id.albumview, 10003, 10006, notifyOnError);

    ServiceManager.getInstance().getContentLoader().getFeedService().load(url, feedLoadCallback);
  }

  /**
   * Find a feed based upon its original url.
   *
   * @param url the url
   * @return The feed record or null if not found.
   * @throws SQLException if a database error occurs
   */
  public static Feed findFeedByUrl(String url) throws SQLException
  {
    Dao feedDao = feedDao();
    PreparedQuery pq = feedDao.queryBuilder().where().eq("url", url).prepare();
    // queryForFirst gives the first match or null when no row has this url.
    Feed feed = (Feed) feedDao.queryForFirst(pq);

    return feed;
  }

  /**
   * Find an entity based upon its original url.
   *
   * @param url the url
   * @return The entity record or null if not found.
   * @throws SQLException if a database error occurs
   */
  public static Entity findEntityByUrl(String url) throws SQLException
  {
    Dao entityDao = ServiceManager.getInstance().getDatabase().getHelper().getDao(Entity.class);

    PreparedQuery pq = entityDao.queryBuilder().where().eq("url", url).prepare();
    Entity entity = (Entity) entityDao.queryForFirst(pq);

    return entity;
  }

  /**
   * get the dao for this helper
   *
   * @return the dao
   * @throws SQLException if error
   */
  private static Dao feedDao() throws SQLException
  {
    return ServiceManager.getInstance().getDatabase().getHelper().getDao(Feed.class);
  }

  /**
   * Returns a list of entries that match the input feed record, in reverse chronological order.  The
   * database Entity table holds all of the feed entries, regardless of what feed they came from.
   *
   * @param feed The feed to search for.
   * @return The list of entries for the feed.
   * @throws SQLException if error
   */
  public static List queryEntries(Feed feed) throws SQLException
  {
    OrmLiteSqliteOpenHelper db = ServiceManager.getInstance().getDatabase().getHelper();

    Dao entryDao = db.getDao(Entity.class);
    Dao feedEntryDao = db.getDao(FeedEntity.class);

    QueryBuilder feedEntriesQuery = feedEntryDao.queryBuilder();
    // Subquery: entity ids linked to this feed in the FeedEntity join table.
    feedEntriesQuery.selectColumns("entity_id");
    feedEntriesQuery.where().eq("feed_id", feed.getId());

    QueryBuilder entriesQuery = entryDao.queryBuilder();
    // Entities are matched on url against those ids. Status 1 is the value EntryStatusUpdater
    // sets, so those rows never show.
    entriesQuery.where().in("url", feedEntriesQuery).and().ne("status", 1);
    // Newest first by pubdate.
    entriesQuery.orderBy("pubdate", false);

    return entryDao.query(entriesQuery.prepare());
  }

  /**
   * Load the feed in the background and notify the callback when done.
   *
   * @param context  the current context
   * @param url      the feed url
   * @param callback the callback to notify
   */
  public final void fetchFeed(Context context, String url, ResultCallback callback)
  {
    // Runs loadResult off the UI thread. The callback's onSuccess runs on the UI thread
    // afterwards.
    new FeedLoadTask(this, context, callback).execute(new String[]{url});
  }

  /**
   * Get a feed from the database given the url. If not found the urls will be used to download and create the object.
   *
   * @param context  the current context
   * @param url      The feed url.
   * @param callback the callback to notify with status updates
   * @return The result.
   */
  public final FeedResult fetchResult(Context context, String url, ResultCallback callback)
  {
    return loadResult(context, url, callback);
  }

  /**
   * Get the feed from the database using the callback as a progress notifier.
   *
   * @param context  the current context
   * @param url      The feed
   * @param callback the callback
   * @return The results of this action.
   */
  static FeedResult loadResult(Context context, String url, ResultCallback callback)
  {
    // Order matters: read the stored feed, download, save a first-time feed, store its entries,
    // re-read the entries, then stamp and update the feed.
    Feed feed = null;

    FeedResult result = null;
    try
    {
      feed = findFeedByUrl(url);

      // Get/update the underlying feed contents from the web.
      UrlSource source = new UrlSource(url);
      // Downloads even when a stored feed exists, so every call hits the network.
      result = (FeedResult) ServiceManager.getInstance().getContentLoader().getFeedRequest().load(source, callback);

      // If the reload didn't work, don't leave stuff in a bad state.
      if ((result.getStatus() & 0x11000000) != 16777216)
      {
        // Reached unless the status masked with 0x11000000 equals 16777216 (0x01000000), i.e. bit
        // 0x01000000 set and bit 0x10000000 clear. The stored feed is left untouched.
        if (callback != null)
        { // Don't propagate this through the error handler...
          callback.onError(new Exception("Feed download failed with result [" + ResultMessages.lookupMessage(result.getStatus()) + "]"), result.getStatus());
        }
      }
      else
      {
        if (callback != null)
        {
          callback.onMessage("Saving...");
        }
        Feed newFeed = result.getFeed();

        if (newFeed != null)
        {
          // if there was no prior version just save it to the db.
          if (feed == null)
          {
            // First download: the new feed is created before its entries are stored so the join
            // rows can point at it.
            feed = newFeed;
            Dao<Feed, String> feedDao = ServiceManager.getInstance().getDatabase().getHelper().getDao(Feed.class);
            feedDao.create(newFeed);
          }

          // Store the entries of the downloaded feed.
          List entries = newFeed.getEntries();

          // Entries are linked to the stored feed record, which is the older row when one already
          // existed.
          FeedEntityStore store = new FeedEntityStore(context, feed);
          store.diff(entries, callback);
        }

        if (feed != null)
        {
          // Re-read from the database so the list holds every stored entry except status 1 rows,
          // not only the downloaded ones.
          feed.setEntries(queryEntries(feed));

          feed.setLastUpdated(new Date());
          Dao feedDao = feedDao();
          feedDao.update(feed);

          if (callback != null)
          {
            callback.onProgress(feed, result.getStatus());
          }
        }
      }
    }
    catch (SQLException e)
    {
      // Only SQLException is caught here; other exceptions from the load propagate to the caller.
      ErrorReporter.logException(e);
      if (callback != null)
      {
        callback.onError(e, 268439569);
      }
    }

    if (result != null)
    {
      result.setFeed(feed);
    }
    else
    {
      // Null only when an exception came before the download returned; the status set here is
      // fixed.
      result = new FeedResult();
      result.setStatus(268435457);
    }

    return result;
  }
}
