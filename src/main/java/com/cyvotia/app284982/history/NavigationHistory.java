package com.cyvotia.app284982.history;

import java.util.Stack;

/**
 * This class models the history of pages that the user has visited.  If the
 * user requests a "back" operation, they will be taken to the last page they
 * visited.
 */
public final class NavigationHistory
{
  /**
   * Maximum number of history entries to store.  Older entries will get
   * dumped when this capacity is reached.
   */
  private int capacity = 10;
  
  /** An empty entry. */
  private final HistoryEntry emptyEntry = new HistoryEntry();
  
  /** The current top of the history. */
  private HistoryEntry currentEntry;
  
  /** Contains previous history entries. */
  private Stack stack = new Stack();
  
  /** Constructor. */
  public NavigationHistory()
  {
  }

  /**
   * Adds a new current entry and saves the previous one for back navigation. Older entries are
   * dropped first so the stack plus the current entry never exceeds capacity.
   */
  public final HistoryEntry push(final String key, final String title, final int viewId)
  {
    // The current entry counts too. With capacity 10 and 9 stacked plus a current entry, stack
    // items are removed down to 8, so the total after the push is 10.
    while ((stack.size() + (currentEntry == null ? 0 : 1)) >= capacity)
    {
      // Remove first (oldest) element.
      final Object oldest = stack.firstElement();
      stack.remove(oldest);
    }
    
    final HistoryEntry entry = new HistoryEntry();
    entry.key = key;
    entry.viewId = viewId;
    entry.title = title;

    // The first push has no previous entry to save, so it only becomes current.
    if (currentEntry != null)
    {
      stack.add(currentEntry);
    }
    currentEntry = entry;
    
    return entry;
  }

  /**
   * Drops the current entry and returns the previous one, which becomes current. Returns null and
   * keeps the current entry when there is nothing to go back to.
   */
  public final HistoryEntry pop()
  {
    HistoryEntry result = null;
    if (stack.size() == 0)
    {
      // Nothing to go back to.
    }
    else
    {
      // Pop off the stack and make that the current
      result = (HistoryEntry)stack.pop();
      currentEntry = result;
    }
    
    return result;
  }
}
