package com.cyvotia.app284982.feed;

import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Inserts new entities and links each one to the owner's feed.
 */
final class EntryInserter implements Callable
{
  private Collection entries;
  private FeedEntityStore owner;

  /**
   * Create the inserter for entries.
   *
   * @param owner   The store that owns this.
   * @param entries The entries to insert.
   */
  EntryInserter(FeedEntityStore owner, Collection entries)
  {
    this.owner = owner;
    this.entries = entries;
  }

  /**
   * Insert the new entries into the database and add them as references.
   *
   * @return A count of the number of entries inserted.
   * @throws SQLException if an insert fails
   */
  public final Object call() throws SQLException
  {
    int count = 0;

    for (Object item : entries)
    {
      Entity entry = (Entity) item;
      // Insert new records.
      entry.setDateCreated(new Date());
      boolean inserted = owner.entityDao.create(entry) == 1;

      // Add a corresponding feed entry.
      FeedEntity fe = new FeedEntity();
      fe.setFeed(owner.feed);
      fe.setEntity(entry);
      // Counted only when both creates report exactly one row. An SQLException stops the loop and
      // skips the remaining entries.
      inserted &= (owner.feedEntityDao.create(fe) == 1);

      // If both operations are successful...
      if (inserted)
      {
        count++;
      }
    }

    return count;
  }
}
