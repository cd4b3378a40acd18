/*
 * Builds the feed database helper from the name and version held by a DatabaseModule.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.feedsync.FeedDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements SqliteOpenHelperFactory {
	
	private DatabaseModule module;
	
	DbHelperFactory(final DatabaseModule module) {
		this.module = module;
	}

	@Override
	public final OrmLiteSqliteOpenHelper getHelper(final Context context) {
		// Reads the module's fields at call time, so it uses the values from the latest
		// initialize.
		return new FeedDatabaseHelper(context, module.dbName, module.dbVersion);
	}
}
