package com.cyvotia.app284982.history;

public final class HistoryEntry
{
  /** Key used when pushing. */
  public String key;
  
  /** Friendly title used when pushing. */
  public String title;
  
  /** The id of the view that shows the entry. */
  public int viewId;

  /**
   * Hash and equality use only the key, so entries with the same key but a different title or
   * view id compare equal.
   */
  @Override
  public final int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    return result;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final HistoryEntry other = (HistoryEntry) obj;
    if (key == null) {
      if (other.key != null)
        return false;
    } else if (!key.equals(other.key))
      return false;
    return true;
  }
}
