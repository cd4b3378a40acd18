package com.cyvotia.app284982.gallery.image;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.handler.MessageHandler;
import com.cyvotia.app284982.image.cache.ImageCacheRef;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.ui.SafeBitmapDrawable;

/**
 * Implementer of the MessageHandler class responsible for setting the image being displayed in an ImageFlipper object.
 */
public final class ImageFlipperCallback implements MessageHandler {

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String imageUrl;
    private String captionText;
    /**
     * Static, so the most recently loaded drawable is shared by all instances, and
     * recycleLoadedDrawable acts on that one only.
     */
    private static SafeBitmapDrawable loadedDrawable;

    /**
     * Instantiates a new object of the ImageFlipperCallback class with the specified objects.
     @param flipper The ImageFlipper for displaying.
     @param imageView The object to assign the image to.
     @param captionView The object to assign the caption to. May be null if no caption is needed.
     @param imageUrl The url of the image being displayed.
     @param captionText The text of the caption. May be null if no caption is needed.
     */
    public ImageFlipperCallback(ViewFlipper flipper, ImageView imageView, TextView captionView, String imageUrl, String captionText) {
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.imageUrl = imageUrl;
        this.captionText = captionText;
    }

    /**
     * Overrides the base implementation to set the displayed image to the new image.
     */
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        LoggerModule.getLogger().debug("Image [" + imageUrl + "] loaded");

        // Index of the flipper child to show: 1 once the image is set, 2 when no usable drawable
        // is available.
        int child;

        // With no cache entry there is no drawable, so the error child is shown.
        ImageCacheRef imageCacheRef = (ImageCacheRef)ServiceManager.getInstance().getImageCache().getImageCache().get(imageUrl);
        loadedDrawable = imageCacheRef != null ? imageCacheRef.loadDrawable(activity) : null;
        // A recycled bitmap cannot be drawn, so it falls through to child 2.
        if(loadedDrawable != null && ! loadedDrawable.isBitmapRecycled()) {
            imageView.setImageDrawable(loadedDrawable);
            child = 1;

            if(captionView != null) {
                captionView.setText(captionText);
            }
        } else {
            LoggerModule.getLogger().warn("No valid reference for image [" + imageUrl + "]");
            child = 2;
        }

        flipper.setDisplayedChild(child);
    }

    /**
     * Used to recycle the loaded drawable
     */
    public static void recycleLoadedDrawable() {
        // The field is not cleared; the next handleMessage replaces it.
        if(loadedDrawable != null) {
            loadedDrawable.getBitmap().recycle();
            System.gc();
        }
    }
}
