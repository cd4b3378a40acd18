/*
 * Holds the database side of one feed's entity set for the diffing logic in CollectionDiffer. The
 * constructor fetches the shared helper, the Entity and FeedEntity DAOs and a transaction manager,
 * which every later call reuses. The two query methods return URLs in a TreeSet, so results are
 * sorted and free of duplicates. The two count methods hand the collection to EntryInserter or
 * EntryStatusUpdater and run it in one transaction. SQL errors are logged through ErrorReporter
 * and turned into null or 0 instead of being thrown.
 */
package com.cyvotia.app284982.feed;

import android.content.Context;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.feed.components.FeedEntity;
import com.cyvotia.app284982.feedsync.CollectionDiffer;
import com.cyvotia.app284982.feedsync.DatabaseHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public final class FeedEntityStore extends CollectionDiffer {
    private static final String[] EMPTY_ARGS = new String[0];

    private OrmLiteSqliteOpenHelper helper;
    /**
     * These three fields are package-private, unlike helper, so classes in this package can read
     * them, including the inserter and updater that are built with this store.
     */
    Dao entityDao;
    Dao feedEntityDao;
    Feed feed;
    private TransactionManager transactionManager;

    public FeedEntityStore(Context context, Feed feed) throws SQLException {
        this.helper = DatabaseHelperManager.getInstance().getHelper(context);
        this.entityDao = this.helper.getDao(Entity.class);
        this.feedEntityDao = this.helper.getDao(FeedEntity.class);
        this.feed = feed;
        this.transactionManager = new TransactionManager(this.helper.getConnectionSource());
    }

    @Override
    public final Collection getStoredItems() {
        GenericRawResults results = null;
        TreeSet<String> treeSet = null;
        try {
            // Joins Entity to Feed through FeedEntity and binds the feed id as a string parameter,
            // giving the URLs of entities linked to this feed. If the query throws, null is
            // returned; the results are closed in finally in every case.
            results = this.entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?", String.valueOf(this.feed.getId()));
            treeSet = new TreeSet<String>();
            for (String[] row : (List<String[]>) results.getResults()) {
                treeSet.add(row[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.logException(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
        return treeSet;
    }

    @Override
    public final Collection getMatchingKeys(Collection collection) {
        // Returns which of the given entities' URLs already exist in Entity. A null or empty input
        // returns null without touching the database.
        if (collection == null || collection.size() <= 0) {
            return null;
        }
        GenericRawResults results = null;
        TreeSet<String> treeSet = null;
        try {
            StringBuilder builder = new StringBuilder().append("SELECT E.url FROM Entity E WHERE E.url IN (");
            int i = 0;
            // Each element is cast to Entity and its URL is inlined as a quoted literal; for the
            // URLs a and it's, the list reads ('a','it''s').
            for (Entity entity : (Collection<Entity>) collection) {
                if (i > 0) {
                    builder.append(",");
                }
                // Single quotes are doubled so a URL cannot end the SQL literal early
                builder.append("'").append(String.valueOf(entity.getUrl()).replace("'", "''")).append("'");
                i++;
            }
            // No bind arguments are passed because every value is already inlined in the SQL text.
            results = this.entityDao.queryRaw(builder.append(")").toString(), EMPTY_ARGS);
            treeSet = new TreeSet<String>();
            for (String[] row : (List<String[]>) results.getResults()) {
                treeSet.add(row[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.logException(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
        return treeSet;
    }

    @Override
    public final int countAdded(Collection collection) {
        if (collection != null) {
            try {
                // The inserter's Integer result is the returned count, and the transaction manager
                // commits or rolls back the batch as a whole. A null collection or an SQL failure
                // gives 0.
                return ((Integer) this.transactionManager.callInTransaction(new EntryInserter(this, collection))).intValue();
            } catch (SQLException e) {
                ErrorReporter.logException(e);
            }
        }
        return 0;
    }

    @Override
    public final int countRemoved(Collection collection) {
        if (collection != null) {
            try {
                // Same pattern as countAdded, with EntryStatusUpdater doing the work inside the
                // transaction.
                return ((Integer) this.transactionManager.callInTransaction(new EntryStatusUpdater(this, collection))).intValue();
            } catch (SQLException e) {
                ErrorReporter.logException(e);
            }
        }
        return 0;
    }
}
