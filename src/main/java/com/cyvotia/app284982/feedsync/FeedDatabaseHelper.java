/*
 * Opens the feed SQLite database through ORMLite and builds or updates its schema by running XML
 * scripts from the app assets. onCreate runs the create script and then calls onUpgrade. onUpgrade
 * runs the update script only when the new version is higher than the old one. Script failures are
 * logged through ErrorReporter rather than thrown, so opening the database does not fail because
 * of them.
 */
package com.cyvotia.app284982.feedsync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app284982.error.DetailedException;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.script.SqliteScriptRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class FeedDatabaseHelper extends OrmLiteSqliteOpenHelper
{

    public FeedDatabaseHelper (Context pContext, String pDatabaseName, int pDatabaseVersion)
    {
        // Passing null as the cursor factory makes SQLite use its default cursors.
        super(pContext, pDatabaseName, null, pDatabaseVersion);
        // Kept because the script runner needs a context to open its asset files.
        this.context = pContext;
        this.databaseName = pDatabaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqlitedatabase, ConnectionSource connectionsource)
    {
        LoggerModule.getLogger().info((new StringBuilder("CyvoTiaOrmLiteSqliteOpenHelper creating DB ")).append(this.databaseName).toString());
        SqliteScriptRunner sqliterunner = new SqliteScriptRunner(sqlitedatabase, "db_create.xml");
        try
        {
            sqliterunner.runFromAssets(this.context);
        } catch(DetailedException de)
        {
            ErrorReporter.logException(de);
        }
        onUpgrade(sqlitedatabase, connectionsource, 1, 0);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqlitedatabase, ConnectionSource connectionsource, int oldVersion, int newVersion)
    {
        LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // An equal or lower new version runs no script.
        if(newVersion > oldVersion)
        {
            SqliteScriptRunner sqliterunner = new SqliteScriptRunner(sqlitedatabase, "db_update.xml");
            try
            {
                sqliterunner.runFromAssets(this.context);
            } catch(DetailedException dee)
            {
                ErrorReporter.logException(dee);
            }
        }
    }

    private Context context;

    private String databaseName;
}
