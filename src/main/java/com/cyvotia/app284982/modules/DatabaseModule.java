/*
 * Opens the app's ORMLite SQLite database under a name and version taken from the settings. Before
 * opening, it installs a DbHelperFactory that reads those two fields. Once a helper exists outside
 * test mode, it starts a feed trim task in the background. stop cancels the task, releases the
 * helper and clears the DAO cache.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.FeedTrimTask;
import com.cyvotia.app284982.feedsync.DatabaseHelperManager;
import com.cyvotia.app284982.util.ByteEncoder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule{
	
	/**
	 * Package-private so DbHelperFactory can read the name and version when it builds a helper.
	 */
	String dbName;
	int dbVersion;
	private OrmLiteSqliteOpenHelper helper;
	private FeedTrimTask trimTask = null;
	
	private boolean testMode = false;
	
	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	final protected boolean initialize(final Context applicationContext) {
		// The version defaults to 1 and the name to "cyvotia.db" when the settings lack them.
		dbVersion = ServiceManager.getInstance().getConfig().getSettings().getInt("db.version", 1);
		if (testMode) {
			// In test mode a new name is built from a random number on each start.
			dbName = ByteEncoder.encode(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = ServiceManager.getInstance().getConfig().getSettings().getString("db.name", "cyvotia.db");
		}
		// The factory must be installed before getHelper, so the helper is built with the name and
		// version set just above.
		final DbHelperFactory factory = new DbHelperFactory(this);
		DatabaseHelperManager.getInstance().setFactory(factory);
		helper = DatabaseHelperManager.getInstance().getHelper(applicationContext);
		if (helper != null && !testMode) {
			// Any trim task left from an earlier start is cancelled before a new one begins.
			if (trimTask != null) {
				trimTask.cancel(true);
			}
			trimTask = new FeedTrimTask();
			trimTask.execute(new Context[] { applicationContext });
		}
		// A null helper leaves the module uninitialized, so the next start tries again.
		return helper != null;
	}

	@Override
	protected final void dispose(Context applicationContext) throws IOException {
		try {
			if (trimTask != null) {
				trimTask.cancel(true);
				trimTask = null;
			}
			DatabaseHelperManager.getInstance().release();
		} catch (Exception e) {
			// Failures while cancelling or releasing are logged, not thrown; the DAO cache is
			// still cleared.
			ErrorReporter.logException(e);
		} finally {
			DaoManager.clearCache();
		}
		super.dispose(applicationContext);
	}
	
	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}
}
