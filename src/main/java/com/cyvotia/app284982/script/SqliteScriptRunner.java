/*
 * Runs script statements against one SQLiteDatabase, taking the script from the asset named in the
 * constructor. Queries become a CursorResult that the caller must close, and updates and inserts
 * both compile the SQL and execute it in the same way.
 */
package com.cyvotia.app284982.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends AssetScriptRunner
{
  private SQLiteDatabase database;
  
  public SqliteScriptRunner(final SQLiteDatabase database, final String assetName)
  {
    super(assetName);
    this.database = database;
  }
  
  @Override
  public final QueryResult query(final String sql)
  {
    // No selection arguments are passed, so the SQL must be complete as written.
    final Cursor c = database.rawQuery(sql, null);
    return new CursorResult(c);
  }
  
  @Override
  public final void executeUpdate(final String sql)
  {
  	final SQLiteStatement statement = database.compileStatement(sql);
  	
  	try
  	{
  		statement.execute();
  	}
  	finally
  	{
  		statement.close();
  	}
  }
  
  @Override
  public final void executeInsert(final String sql)
  {
  	final SQLiteStatement statement = database.compileStatement(sql);
  	
  	try
  	{
  		statement.execute();
  	}
  	finally
  	{
  		statement.close();
  	}
  }
}
