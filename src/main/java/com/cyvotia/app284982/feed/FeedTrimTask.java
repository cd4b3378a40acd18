package com.cyvotia.app284982.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.error.ErrorReporter;

import java.sql.SQLException;

/**
 * Purges older feed records down to a limited number.
 */
public final class FeedTrimTask extends AsyncTask
{
  /**
   * {@inheritDoc}
   */
  protected final Object doInBackground(Object[] params)
  {
    // The first param must be a Context.
    return trimEntries((Context) params[0]);
  }

  /**
   * Delete the old entries beyond the configured maximum from the db.
   *
   * @param params context
   */
  private static Void trimEntries(Context... params)
  {
    try
    {
      FeedEntryCleaner cleaner = new FeedEntryCleaner(params[0]);
      // Falls back to 100 when max.entries is not configured. Database errors are logged and never
      // reach the caller.
      cleaner.purgeOldEntries(ServiceManager.getInstance().getConfig().getSettings().getInt("max.entries", 100));
    }
    catch (SQLException e)
    {
      ErrorReporter.logException(e);
    }

    return null;
  }
}
