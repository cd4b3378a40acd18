package com.cyvotia.app284982.feed;

import android.widget.AbsListView;

/**
 * Tracks the list's scroll state on the adapter and defers refreshes until scrolling stops.
 */
public final class FeedScrollListener implements AbsListView.OnScrollListener
{
  private EntryAdapter adapter;

  /**
   * Create the listener
   *
   * @param adapter the adapter of the scrolled list
   */
  public FeedScrollListener(EntryAdapter adapter)
  {
    this.adapter = adapter;
  }

  /**
   * {@inheritDoc}
   */
  public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  /**
   * {@inheritDoc}
   */
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
    {
      // Touch scroll and fling both count as busy.
      adapter.setIdle(false);
    }
    else
    {
      adapter.setIdle(true);
      // Normally when we're scrolling we don't refresh the list because we don't want to yank
      // the rug's of the user's finger.  Once scrolling is idle, then we do an update if it's
      // needed.
      if (adapter.isDirty())
      {
        // Cleared before notifying so a markDirty made during the refresh is kept for the next
        // idle state.
        adapter.clearDirty();
        adapter.notifyDataSetChanged();
      }
    }
  }
}
