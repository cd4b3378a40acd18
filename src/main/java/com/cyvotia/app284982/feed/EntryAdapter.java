package com.cyvotia.app284982.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.cache.ResultMessages;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.image.cache.ImageCacheRef;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.ui.ViewHolder;
import com.cyvotia.app284982.util.Point;
import com.cyvotia.app284982.util.Strings;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base list adapter for feed entries. Subclasses supply the row layout, its child views and the
 * entry binding. This class picks and loads the row icon and tracks urls it has already requested.
 */
public abstract class EntryAdapter extends BaseAdapter
{
  private Feed feed;
  private String feedUrl;
  private List entries;
  private LayoutInflater inflater;

  /**
   * Indicates whether list is scrolling.  Useful as a check on whether the UI needs to be updated
   * after the list returns to an idle state.
   */
  private boolean idle = true;

  /**
   * Indicates whether the underlying data has changed and the list should be refreshed.
   */
  private boolean dirty = false;

  /**
   * Keeps track of feed image urls that we know are missing so that we don't try to re-send them.  Once
   * they are successfully downloaded, they will be removed from this list.
   */
  private Set missingImageUrls = null;

  /**
   * Callback should be used to notify code outside the adapter of events.  For example,
   * when images download non-default states.
   */
  private ResultCallback callback;
  /**
   * Current context.
   */
  protected Context context;

  /**
   * Create the adapter.
   *
   * @param context current context
   * @param callback result callback
   */
  public EntryAdapter(Context context, ResultCallback callback)
  {
    this.inflater = LayoutInflater.from(context);
    this.callback = callback;
    // TreeSet keeps the urls sorted and rejects null. Only urls that passed the blank-or-null
    // check are ever added.
    this.missingImageUrls = new TreeSet();
    this.context = context;

  }

  /**
   * Get the entries shown by the adapter.
   *
   * @return The entries.
   */
  public final List getEntries()
  {
    return entries;
  }

  /**
   * Set the entries shown by the adapter.
   *
   * @param entries The entries.
   */
  public final void setEntries(List entries)
  {
    this.entries = entries;
  }

  /**
   * {@inheritDoc}
   */
  public int getCount()
  {
    // A null list counts as empty, so the list view never calls getView, which reads entries
    // without a null check.
    return entries == null ? 0 : entries.size();
  }

  /**
   * {@inheritDoc}
   */
  public Object getItem(int position)
  {
    return entries == null ? null : entries.get(position);
  }

  /**
   * {@inheritDoc}
   */
  public long getItemId(int position)
  {
    // The id is the row position, so it changes whenever the entry list changes.
    return position;
  }

  /**
   * Reset the adapter.
   */
  public final void reset()
  {
    LoggerModule.getLogger().debug("Adapter reset");
    if (missingImageUrls != null)
    {
      // Emptying the set lets every icon url be requested again on the next bind.
      missingImageUrls.clear();
    }
  }

  /**
   * {@inheritDoc}
   */
  public View getView(int position, View view, ViewGroup parent)
  {
    ViewHolder holder;
    Entity entry = (Entity) entries.get(position);
    if (view == null)
    {
      // New row: the icon starts hidden and the holder rides in the view tag so recycled rows skip
      // the lookups.
      view = createView(inflater);
      holder = new ViewHolder();
      bindViews(view, holder);
      holder.icon = findIconView(view);
      holder.icon.setVisibility(View.GONE);
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) view.getTag();
    }

    // Save entry so we have it later when scene has changed.
    holder.entry = entry;

    try
    {
      // A failing subclass bind is logged so the icon below is still set for this row.
      bindEntry(holder, entry);
    }
    catch (Exception e)
    {
      ErrorReporter.logException(e);
    }

    // We really want the thumbnail if it is specified.
    String iconUrl = entry.getThumbnailUrl();

    // If not found use the image url.
    if (Strings.isBlankOrNull(iconUrl))
    {
      iconUrl = entry.getImageUrl();
    }

    if (!Strings.isBlankOrNull(iconUrl))
    {
      LoggerModule.getLogger().info("Feed entry has image [" + iconUrl + "]");

      // Get the record from the cache.
      ImageCacheRef ref = (ImageCacheRef) ServiceManager.getInstance().getImageCache().getImageCache().get(iconUrl);

      boolean foundARealImage = false;
      // A cached drawable whose bitmap was recycled takes the url out of the missing set, so the
      // branch below sends the request again.
      if (ref != null && ref.getDrawable() != null)
      {
        if (ref.getDrawable().isBitmapRecycled())
        {
          missingImageUrls.remove(iconUrl);
        }
        else
        {
          foundARealImage = true;
        }
      }

      // Don't show images that are too small.
      if (foundARealImage)
      {
        Point pt = ref.getDimensions();
        // Width plus height, e.g. 40x50 gives 90 and is hidden, 60x50 gives 110 and is shown.
        int size = pt.x + pt.y;

        if (size < 100)
        {
          foundARealImage = false;    // Since we're not using them.
          LoggerModule.getLogger().info("image is too small [" + size + "], ");
        }
      }
      // Clear the image so it isn't out of whack.
      holder.icon.setImageBitmap(null);
      holder.icon.setVisibility(View.GONE);

      // If this is not a placeholder or not too small...
      if (foundARealImage)
      {
        // Recycled rows may still hold another entry's image, which is why it is cleared just
        // above before this one is set.
        holder.icon.setImageDrawable(ref.getDrawable());
        holder.icon.setVisibility(View.VISIBLE);
      }
      // If there's an image that's not yet queued go get it.
      else if (ref != null && !missingImageUrls.contains(iconUrl))
      {
        LoggerModule.getLogger().info("No image for [" + iconUrl + "], last result was [" + ResultMessages.lookupMessage(ref.getResult()) + "]. Requesting...");

        // Marked before loading so rebinds of this row while the load runs send no second request.
        missingImageUrls.add(iconUrl);
        ServiceManager.getInstance().getImageCache().getImageCache().load(iconUrl, callback);
      }
      // If there's NO cache entry for this item.
      else if (ref == null)
      {
        // With no cache record nothing is requested, so the icon stays hidden.
        LoggerModule.getLogger().warn("No cache record for [" + iconUrl + "].  This should not happen. Check the cache factory for this type.");
      }
      // Else it is a place holder and is queued for load, so we wait...
    }
    else
    {
      LoggerModule.getLogger().info("Feed entry has NO image");
      // Clear the image so it isn't out of whack.
      holder.icon.setImageBitmap(null);
      holder.icon.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * Override this method to create the view associated with the adapter.
   *
   * @param inflater The factory used to create the objects.
   * @return A new view to show in a list view row.
   */
  public abstract View createView(LayoutInflater inflater);

  /**
   * Configure the holder with the display objects of the view.
   *
   * @param view The view containing the layout resources.
   * @param holder The holder to fill.
   */
  public abstract void bindViews(View view, ViewHolder holder);

  /**
   * Override this method to bind data to the view.
   *
   * @param holder The display.
   * @param entry    The data.
   */
  public abstract void bindEntry(ViewHolder holder, Entity entry);

  /**
   * Return the icon view.
   *
   * @param view The view containing the layout resources.
   * @return The reference.
   */
  public abstract ImageView findIconView(View view);

  /**
   * Check whether the list is idle.
   *
   * @return True/false
   */
  public final synchronized boolean isIdle()
  {
    return idle;
  }

  /**
   * Set the idle state.
   *
   * @param idle True if idle
   */
  protected final synchronized void setIdle(boolean idle)
  {
    this.idle = idle;
  }

  /**
   * Mark the adapter as dirty.
   */
  public final synchronized void markDirty()
  {
    this.dirty = true;
  }

  /**
   * Clear the dirty flag.
   */
  public final synchronized void clearDirty()
  {
    this.dirty = false;
  }

  /**
   * Check whether the adapter is dirty.  Useful for suspending updates while the list is
   * busy.
   *
   * @return True/false
   */
  public final boolean isDirty()
  {
    return dirty;
  }

  /**
   * Get the feed shown by the adapter.
   *
   * @return The feed.
   */
  public final Feed getFeed()
  {
    return feed;
  }

  /**
   * Set the feed shown by the adapter.
   *
   * @param feed The feed.
   */
  public final void setFeed(Feed feed)
  {
    this.feed = feed;
  }

  /**
   * Get the feed url.
   *
   * @return The feed url.
   */
  public final String getFeedUrl()
  {
    return feedUrl;
  }

  /**
   * Set the feed url.
   *
   * @param feedUrl The feed url.
   */
  public final void setFeedUrl(String feedUrl)
  {
    this.feedUrl = feedUrl;
  }
}
