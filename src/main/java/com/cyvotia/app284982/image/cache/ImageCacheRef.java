package com.cyvotia.app284982.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.cache.remote.RemoteCachePersistable;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.image.decoder.BitmapResult;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.ui.SafeBitmapDrawable;
import com.cyvotia.app284982.util.Bitmaps;
import com.cyvotia.app284982.util.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A handle to a cached image.
 */
public final class ImageCacheRef extends RemoteCachePersistable {
    /**
     * The in-memory thumbnail at thumbnailWidth by thumbnailHeight; full-size bitmaps are recycled
     * after use and kept only on disk.
     */
    private Bitmap bitmap;
    private SafeBitmapDrawable drawable;
    private ImageCache cache;

    private Point dimensions;

    /**
     * Defaults of 100 pixels; the factory sets them from configuration.
     */
    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    /**
     * Loads the image from disk. This method simply loads the image bytes into a drawable, if possible.
     *
     * @param context the context
     * @return the drawable or null if the image can't be loaded
     */
    public final SafeBitmapDrawable loadDrawable(Context context) {
        // Decodes the full-size cache file on every call and keeps nothing on this entry except
        // the updated dimensions.
        Bitmap bitmap = loadFromDisk(context);
        return bitmap != null
                ? new SafeBitmapDrawable(ServiceManager.getInstance().getDisplay().getResources(), bitmap) : null;
    }

    public final SafeBitmapDrawable getDrawable() {
        // Built lazily from the thumbnail and kept until invalidation clears it; null while no
        // thumbnail is loaded.
        if (drawable == null && bitmap != null) {
            drawable = new SafeBitmapDrawable(ServiceManager.getInstance().getDisplay().getResources(), bitmap);
        }
        return drawable;
    }

    private Bitmap loadFromDisk(Context context) {
        Bitmap bitmap = null;
        File file = getCacheFile(context);
        // A missing file yields null, as do IO and memory failures, which are reported rather than
        // thrown.
        if (file.exists()) {
            try {
                LoggerModule.getLogger().info("Loading image from disk");
                bitmap = Bitmaps.decodeFile(file);
                updateDimensions(bitmap);
            } catch (IOException e) {
                ErrorReporter.logException(e);
            } catch (OutOfMemoryError e) {
                // if we're here, the image is too large for the handset to handle
                ErrorReporter.logException(e);
            }
        }
        return bitmap;
    }

    /**
     * Writes the thumbnail to disk.
     *
     * @param context the context
     * @return true if the thumbnail exists or was written, false if there is no thumbnail
     * @throws IOException if the thumbnail cannot be written
     */
    @Override
    public final synchronized boolean write(Context context) throws IOException {
        // Persisting this entry writes only its thumbnail; loadRemote saves the full image.
        return writeThumbnail(context);
    }

    private File getThumbnailFile(Context context) {
        // The thumbnail sits beside the cache file, e.g. cache/abc becomes cache/abc_thumb.
        return new File(getCacheFile(context).getAbsolutePath() + "_thumb");
    }

    private boolean writeThumbnail(Context context) throws IOException {
        if (bitmap != null) {
            File thumbnailFile = getThumbnailFile(context);
            // An existing thumbnail file is never overwritten, yet it still counts as written.
            if (!thumbnailFile.exists()) {
                OutputStream stream = null;
                try {
                    if (bitmap == null) {
                        LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                        return false;
                    }

                    stream = new FileOutputStream(thumbnailFile);
                    // PNG is lossless, so the quality value of 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                } finally {
                    // The stream is closed even when compress throws.
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File cacheFile = getCacheFile(context);
        // An existing cache file is left as it is and counts as success; false only when there is
        // neither a file nor a bitmap.
        if (!cacheFile.exists()) {
            if (bitmap != null) {
                OutputStream stream = null;
                try {
                    stream = new FileOutputStream(cacheFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isLoaded() {
        // A recycled bitmap counts as not loaded, so an invalidated entry is loaded again.
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Invalidates this entry, releasing the in-memory thumbnail and drawable.
     *
     * @param context the context
     * @param forceInvalidation also deletes the thumbnail file
     * @return the result of the superclass invalidation
     */
    @Override
    public final synchronized boolean invalidate(Context context, boolean forceInvalidation) {
        // Recycling frees the thumbnail's pixels at once; the drawable wraps that bitmap, so it is
        // dropped too.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        drawable = null;

        // Only forced invalidation deletes the thumbnail file; otherwise loadCached can read the
        // thumbnail back from it.
        if (forceInvalidation) {
            File thumbnail = getThumbnailFile(context);
            if (thumbnail.exists()) {
                thumbnail.delete();
            }
        }
        return super.invalidate(context, forceInvalidation);
    }

    /**
     * Loads cached image data from local storage.
     *
     * @param context the context
     * @return the status
     */
    @Override
    protected final int loadCached(Context context) {
        // Returned unchanged when a thumbnail is obtained; each failure branch below replaces it.
        int status = 16777233;

        File thumbnailFile = getThumbnailFile(context);
        try {
            // The full image is decoded even when a thumbnail file exists, which also refreshes
            // dimensions.
            Bitmap source = loadFromDisk(context);
            try {
                // A stored thumbnail is preferred over rescaling the source.
                if (thumbnailFile.exists()) {
                    bitmap = Bitmaps.decodeFile(thumbnailFile);
                } else if (source != null) {
                    bitmap = Bitmaps.scaleBitmap(source, thumbnailWidth, thumbnailHeight);
                    // Must follow the assignment, since writeThumbnail saves the field and returns
                    // false when it is null.
                    writeThumbnail(context);
                } else {
                    status = 268435457;
                }
            } finally {
                // The full-size bitmap is released whether or not scaling succeeds, unless it is
                // itself the thumbnail (an image already at thumbnail size).
                if (source != null && source != bitmap) {
                    source.recycle();
                }
            }
        } catch (IOException e) {
            ErrorReporter.logException(e);
            status = 268435473;
        } catch (OutOfMemoryError e) {
            ErrorReporter.logException(e);
            status = 268435472;
        }

        return status;
    }

    /**
     * Loads image data from a remote source and stores it on disk.
     *
     * @param context the context
     * @param callback the result callback
     * @return the status
     */
    @Override
    protected final int loadRemote(Context context, ResultCallback callback) {
        int status;

        // Without a decoder nothing can be fetched, and a separate status is returned.
        if (cache.getDecoder() != null) {
            LoggerModule.getLogger().info("Loading image from provider");
            BitmapResult result = (BitmapResult) cache.getDecoder().load(this, callback);
            // The decoder's status is passed through unless saving fails below.
            status = result.getStatus();
            if (result.getBitmap() != null) {
                Bitmap source = null;
                try {
                    source = result.getBitmap();
                    if (source != null) {
                        updateDimensions(source);

                        // write the bitmap to permanent storage
                        try {
                            // The full image is saved before the thumbnail; an IO failure in
                            // either step is reported and replaces the status.
                            saveBitmap(context, source);

                            // write the scaled thumbnail to storage
                            bitmap = Bitmaps.scaleBitmap(source, thumbnailWidth, thumbnailHeight);
                            writeThumbnail(context);
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                            status = 268435473;
                        }
                    }
                } finally {
                    // Only the thumbnail stays in memory; the decoded source is recycled once both
                    // files are written, unless it is itself the thumbnail.
                    if (source != null && source != bitmap) {
                        source.recycle();
                    }
                }
            }
        } else {
            status = 268435713;
        }

        return status;
    }

    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public final void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public final void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public final Point getDimensions() {
        // Never returns null, even before any image has been decoded.
        if (dimensions == null) {
            dimensions = new Point();
        }
        return dimensions;
    }

    private void updateDimensions(Bitmap bitmap) {
        // A null bitmap leaves earlier dimensions in place.
        if (bitmap != null) {
            if (dimensions == null) {
                dimensions = new Point();
            }
            dimensions.x = bitmap.getWidth();
            dimensions.y = bitmap.getHeight();
        }
    }
}
