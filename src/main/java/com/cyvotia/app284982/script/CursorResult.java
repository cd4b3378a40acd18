/*
 * Adapts an Android Cursor to QueryResult, reading every value from column index 1, the second
 * column. The constructor moves to the first row, and each next call reads the current row and
 * then advances, while isValid tells whether a row is still current.
 */
package com.cyvotia.app284982.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult
{
  private Cursor cursor;
  private boolean rowAvailable = false;
  
  public CursorResult(final Cursor cursor)
  {
    this.cursor = cursor;
    rowAvailable = cursor.moveToFirst();
  }
  
  @Override
  public final boolean isValid()
  {
    return rowAvailable;
  }
  
  @Override
  public final boolean nextBoolean()
  {
    // Only an integer exactly 1 counts as true, so 0, 2 or -1 all give false.
    final boolean result = cursor.getInt(1) == 1;
    rowAvailable = cursor.moveToNext();
    return result;
  }
  
  @Override
  public final long nextLong()
  {
    final long result = cursor.getLong(1);
    rowAvailable = cursor.moveToNext();
    return result;
  }

  @Override
  public final String nextString()
  {
    final String result = cursor.getString(1);
    rowAvailable = cursor.moveToNext();
    return result;
  }
  
  @Override
  public final boolean hasColumn(final String columnName)
  {
    return cursor.getColumnIndex(columnName) >= 0;
  }
	
  @Override
  public final void close()
  {
    cursor.close();
  }
}
