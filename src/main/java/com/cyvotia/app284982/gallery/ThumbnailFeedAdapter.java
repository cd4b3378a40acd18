package com.cyvotia.app284982.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.feed.EntryAdapter;
import com.cyvotia.app284982.feed.components.Entity;
import com.cyvotia.app284982.gallery.callback.ContextRefreshCallback;
import com.cyvotia.app284982.ui.ViewHolder;

/**
 * Represents a EntryView adapter that is responsible for rendering an entry in a feed as a thumbnail image.
 */
public final class ThumbnailFeedAdapter extends EntryAdapter{

    private int thumbnailWidth;
    private int thumbnailHeight;

    /**
     * Instantiates a new object of the ThumbnailFeedAdapter class from a given Context and ContextRefreshCallback object.
     */
    public ThumbnailFeedAdapter(Context context, ContextRefreshCallback refreshCallback) {
        super(context,refreshCallback);
        
        // Sizes come from settings in density-independent units and default to 64 each; they are
        // scaled to pixels below.
        thumbnailWidth = ServiceManager.getInstance().getConfig().getSettings().getInt("image.thumbnail.width",64);
        thumbnailHeight = ServiceManager.getInstance().getConfig().getSettings().getInt("image.thumbnail.height",64);

        float density = ServiceManager.getInstance().getDisplay().getDisplayMetrics().density;

        // The cast truncates: 64 at density 1.5 gives 96 pixels, and 64 at density 1.33 gives 85.
        thumbnailWidth = (int)(thumbnailWidth * density);
        thumbnailHeight = (int)(thumbnailHeight * density);
    }

    /**
     * Overrides the base class to return an ImageView object that will represent an Entity as a thumbnail image.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        ImageView imageView = new ImageView(context);
        // AbsListView.LayoutParams is used because the view is placed directly in a list or grid
        // as an item.
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(5, 5, 5, 5);

        return imageView;
    }

    /**
     * Overrides the base implementation to return the View itself since it also represents the icon view.
     */
    @Override
    public ImageView findIconView(View parent) {
        // createView returns the ImageView itself as the item root, so this cast holds for every
        // view this adapter created.
        return (ImageView)parent;
    }

    /**
     * Overrides the base class's implementation with a no-op method.
     * @param parent    The View of the Entry in the ListView.
     * @param holder    The view holder of this Entry.
     */
    @Override
    public void bindViews(View parent, ViewHolder holder) {
    }

    /**
     * Overrides the base class's implementation with a no-op method.
     * @param holder The holder object whose views are to be bound.
     * @param data   The data with which to bind.
     */
    @Override
    public void bindEntry(ViewHolder holder, Entity data) {
    }
    
}
