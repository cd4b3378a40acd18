package com.cyvotia.app284982.gallery.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app284982.activity.AlbumImageActivity;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.gallery.ThumbnailFeedAdapter;

/**
 * Represents a click listener for an individual item in an album.
 */
public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    
    private Context context;

    /**
     * Instantiates a new object of the AlbumItemClickListener class.
     */
    public AlbumItemClickListener(Context context) {
       this.context = context;
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        // The view must be backed by a ThumbnailFeedAdapter; any other adapter throws
        // ClassCastException here.
        final ThumbnailFeedAdapter adapter = (ThumbnailFeedAdapter)adapterView.getAdapter();
        // The position indexes getEntries directly, so that list must be in the adapter's item
        // order.
        final Entity photo = (Entity) adapter.getEntries().get(position);

        final Intent intent = new Intent(context,AlbumImageActivity.class);
        // These key names must match the ones the receiving activity reads.
        intent.putExtra("url", photo.getImageUrl());
        intent.putExtra("caption", photo.getTitle());
        context.startActivity(intent);
    }
}
