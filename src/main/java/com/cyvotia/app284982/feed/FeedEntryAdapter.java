/*
 * Supplies the concrete row for the entry list. When a row is first created, EntryAdapter.getView
 * calls createView to inflate the feed_entry layout, then bindViews to cache its child views in
 * the ViewHolder and apply theme colors, then findIconView for the image slot. On every bind,
 * reused rows included, it calls bindEntry, which fills the text fields and shows or hides the
 * media icons for the current entry. The base class handles the thumbnail in the icon view itself.
 */
package com.cyvotia.app284982.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.AppConfig;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.image.callback.ImageLoadCallback;
import com.cyvotia.app284982.ui.ViewHolder;
import com.cyvotia.app284982.util.DateFormats;
import com.cyvotia.app284982.util.Strings;

public final class FeedEntryAdapter extends EntryAdapter
{


  /**
   * Create the adapter.
   *
   * @param context  current context
   * @param callback result callback
   */
  public FeedEntryAdapter(Context context, ImageLoadCallback callback)
  {
    super(context, callback);
  }

  /**
   * {@inheritDoc}
   */
  public final View createView(LayoutInflater inflater)
  {
    // The row is inflated with no parent; the list attaches it when it uses the view.
    return inflater.inflate(R.layout.feed_entry, null);
  }


  /**
   * {@inheritDoc}
   */
  public final void bindViews(View view, ViewHolder holder)
  {
    holder.row = (ViewGroup) view.findViewById(R.id.list_row);
    holder.title = (TextView) view.findViewById(R.id.entryTitle);
    holder.description = (TextView) view.findViewById(R.id.entryDescription);
    holder.author = (TextView) view.findViewById(R.id.authorName);
    holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
    holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
    holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
    holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);


    // These colors are applied once per new row. bindEntry sets the title and description colors
    // again on every bind, so recycled rows also pick up the current theme.
    holder.description.setTextColor(ServiceManager.getInstance().getConfig().getConfigData().getTheme().getDescriptionColor());
    holder.title.setTextColor(ServiceManager.getInstance().getConfig().getConfigData().getTheme().getTitleColor());
    // The date color comes from a fixed resource rather than the theme, and bindEntry never
    // changes it.
    holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
  }

  /**
   * {@inheritDoc}
   */
  public final void bindEntry(ViewHolder holder, Entity entry)
  {
    String audioUrl = entry.getPlayableAudioUrl();
    String videoUrl = entry.getPlayableVideoUrl();
    // Only the latitude is checked, so a non-blank latitude alone makes the geo icon visible.
    String geoUrl = entry.getGeoPointLat();
    AppConfig config = ServiceManager.getInstance().getConfig().getConfigData();


    // Each icon is set explicitly to VISIBLE or GONE because rows are recycled. Without the GONE
    // branch, an icon shown for an earlier entry would stay on the reused row.
    if (holder.movieIcon != null)
    {
      if (!Strings.isBlankOrNull(videoUrl))
      {
        holder.movieIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.movieIcon.setVisibility(View.GONE);
      }
    }

    if (holder.audioIcon != null)
    {
      if (!Strings.isBlankOrNull(audioUrl))
      {
        holder.audioIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.audioIcon.setVisibility(View.GONE);
      }
    }

    if (holder.geoIcon != null)
    {
      if (!Strings.isBlankOrNull(geoUrl))
      {
        holder.geoIcon.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.geoIcon.setVisibility(View.GONE);
      }
    }

    if (holder.title != null)
    {
      holder.title.setText(entry.getTitle());
      holder.title.setTextColor(config.getTheme().getTitleColor());
    }
    if (holder.description != null)
    {
      holder.description.setText(entry.getSummary());
      holder.description.setTextColor(config.getTheme().getDescriptionColor());
    }
    if (holder.author != null)
    {
      if (!Strings.isBlankOrNull(entry.getAuthorName()))
      {
        holder.author.setVisibility(View.VISIBLE);
        // The author name uses the theme's title color, not its description color.
        holder.author.setTextColor(config.getTheme().getTitleColor());
        holder.author.setText(entry.getAuthorName());
      }
      else
      {
        holder.author.setVisibility(View.GONE);
      }
    }
    if (holder.pubDate != null)
    {
      if (entry.getPubdate() != null)
      {
        holder.pubDate.setVisibility(View.VISIBLE);
        // Uses the shared DateFormats.dateTimeFormat; the field is hidden when the entry has no
        // publication date.
        holder.pubDate.setText(DateFormats.dateTimeFormat.format(entry.getPubdate()));
      }
      else
      {
        holder.pubDate.setVisibility(View.GONE);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public final ImageView findIconView(View view)
  {
    // The base class hides this view when the row is created and decides in getView whether a
    // cached image is shown here.
    return ((ImageView) view.findViewById(R.id.entryIcon));
  }
}
