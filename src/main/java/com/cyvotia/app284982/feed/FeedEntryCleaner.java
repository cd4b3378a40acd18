package com.cyvotia.app284982.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.FeedEntity;
import com.cyvotia.app284982.feedsync.DatabaseHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Cleans up old feed entries.
 */
public final class FeedEntryCleaner
{
  private TransactionManager transactions;

  private OrmLiteSqliteOpenHelper helper;

  /**
   * Package-private so FeedEntryPurger can build deletes on both tables.
   */
  Dao feedEntryDao;

  Dao entryDao;

  /**
   * Create the cleaner.
   *
   * @param context The current context.
   *
   * @throws SQLException If there is an error accessing the database.
   */
  public FeedEntryCleaner(Context context) throws SQLException
  {
    helper = DatabaseHelperManager.getInstance().getHelper(context);
    entryDao = helper.getDao(Entity.class);
    feedEntryDao = helper.getDao(FeedEntity.class);

    // Gives callInTransaction for running the purge as one transaction.
    transactions = new TransactionManager(helper.getConnectionSource());
  }

  /**
   * Retrieve the old entries beyond the given maximum from the db table and delete them.
   *
   * @param maxEntries The total number of entries allowed in the table.
   *
   * @return The number of entries purged.
   *
   * @throws SQLException If there is an error removing the records.
   */
  public final int purgeOldEntries(int maxEntries) throws SQLException
  {
    Cursor c = null;

    // Retrieve the urls of all old entries.
    try
    {
      // Only status 1 rows are candidates. The query sets no order, so which rows survive depends
      // on the order the database returns them.
      c = helper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[]{String.valueOf(1)});

      Set urls = null;

      // Nothing is purged while fewer than maxEntries old rows exist.
      if (c.getCount() >= maxEntries)
      {
        // Skip the maxEntries rows that are kept.
        c.moveToPosition(maxEntries);

        if (!c.isAfterLast())
        {
          // Every row from the current cursor position to the end is collected.
          urls = new HashSet();
          do
          {
            // Collect the urls that come afterwards.
            String url = c.getString(0);
            urls.add(url);

          }
          while (c.moveToNext());
        }
      }

      // Close the result set before updating the db.
      c.close();
      // Nulled so the finally block does not close the cursor a second time.
      c = null;

      int count = 0;

      // Now delete the urls.
      if (urls != null && urls.size() > 0)
      {
        FeedEntryPurger purger = new FeedEntryPurger(this, urls);
        // All deletions run in one transaction and the total of deleted entities is returned.
        count = ((Integer) transactions.callInTransaction(purger)).intValue();
      }

      return count;
    }
    finally
    {
      if (c != null && !c.isClosed())
      {
        c.close();
      }
    }
  }
}
