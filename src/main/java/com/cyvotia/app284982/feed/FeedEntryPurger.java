package com.cyvotia.app284982.feed;

import com.cyvotia.app284982.modules.LoggerModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Purges urls from the feed entity and entry tables. Assumes that the url is the PK of the Entity.
 */
final class FeedEntryPurger implements Callable
{
  /**
   * Urls of Entity rows; each is both the Entity key and the FeedEntity entity_id.
   */
  private Set urls;
  private FeedEntryCleaner cleaner;

  /**
   * Constructor to create the purger.
   *
   * @param cleaner The cleaner.
   * @param urls    the urls
   */
  FeedEntryPurger(FeedEntryCleaner cleaner, Set urls)
  {
    this.cleaner = cleaner;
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
      LoggerModule.getLogger().debug("FeedEntryPurger purging entry " + url);
      // Delete from feed entries.
      PreparedDelete feDelete = (PreparedDelete) cleaner.feedEntryDao.deleteBuilder().where().eq("entity_id", url).prepare();
      cleaner.feedEntryDao.delete(feDelete);

      // Delete from the entity table
      PreparedDelete eDelete = (PreparedDelete) cleaner.entryDao.deleteBuilder().where().eq("url", url).prepare();

      // Runs inside the cleaner's transaction, so an SQLException rolls back every url in the set.
      count += cleaner.entryDao.delete(eDelete);
    }

    return count;
  }
}
