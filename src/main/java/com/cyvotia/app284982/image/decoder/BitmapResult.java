package com.cyvotia.app284982.image.decoder;

import android.graphics.Bitmap;

import com.cyvotia.app284982.cache2.BaseStatusHolder;

/**
 * A wrapper for a bitmap and its status.
 */
public final class BitmapResult extends BaseStatusHolder {
    /**
     * Null when decoding failed; the status then tells why.
     */
    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
