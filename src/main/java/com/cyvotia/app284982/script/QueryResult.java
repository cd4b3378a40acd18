/*
 * Result of a dependency query, read through isValid and the next methods, then closed by its
 * caller.
 */
package com.cyvotia.app284982.script;

public abstract class QueryResult
{
  public abstract boolean isValid();
  
  public abstract boolean hasColumn(final String columnName);
  
  public abstract boolean nextBoolean();
  
  public abstract long nextLong();
  
  public abstract String nextString();
  
  public abstract void close();
}
