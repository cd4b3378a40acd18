package com.cyvotia.app284982.feed;

import com.cyvotia.app284982.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Marks the entries with the given urls as old. Assumes that the url is the PK of the Entity.
 */
final class EntryStatusUpdater implements Callable
{
  /**
   * Urls of entities to mark old; status 1 hides them from queryEntries and makes them candidates
   * for FeedEntryCleaner.
   */
  private Collection urls;
  private FeedEntityStore owner;

  /**
   * Construct the updater with the owner storage object.
   *
   * @param urls The records to update (set status to old).
   * @param owner The owner.
   */
  EntryStatusUpdater(FeedEntityStore owner, Collection urls)
  {
    this.owner = owner;
    this.urls = urls;
  }

  /**
   * {@inheritDoc}
   */
  public final Object call() throws SQLException
  {
    int count = 0;

    for (Object url : urls)
    {
      Entity e = (Entity) owner.entityDao.queryForId((String) url);

      boolean updated = false;
      // Urls with no stored entity are skipped and not counted.
      if (e != null)
      {
        e.setStatus(1);
        e.setDateModified(new Date());
        updated = owner.entityDao.update(e) == 1;
      }

      if (updated)
      {
        count++;
      }
    }

    return count;
  }
}
