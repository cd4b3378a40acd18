/*
 * Plain data holder with no behaviour: every field is public and set by whoever builds or rebinds
 * the row, and entry is the only field that holds data rather than a view.
 */
package com.cyvotia.app284982.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app284982.feed.components.Entity;

/**
 * The looked-up views of one list row, kept in the row's tag, and the entry it shows.
 */
public final class ViewHolder {
	public ViewGroup row;
	public ImageView icon;
	public TextView label;
	public TextView title;
	public TextView description;
	public TextView author;
	public TextView pubDate;
	public ImageView audioIcon;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public Entity entry;
}
