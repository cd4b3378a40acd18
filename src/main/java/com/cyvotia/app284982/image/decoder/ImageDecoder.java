/*
 * Turns a downloaded stream into a BitmapResult: createStatus supplies the result object, and
 * parse fills it with the bitmap and a status code. ImageCacheRef.loadRemote casts the loader's
 * result to BitmapResult, so both methods must keep producing and expecting that type.
 */
package com.cyvotia.app284982.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app284982.cache2.Source;
import com.cyvotia.app284982.cache2.StatusHolder;
import com.cyvotia.app284982.cache2.XmlLoader;
import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.stream.SkipInputStream;

import java.io.InputStream;

/**
 * Decodes images from input streams.
 */
public final class ImageDecoder extends XmlLoader {
    public ImageDecoder(Downloader downloader) {
        super(downloader);
    }

    @Override
    public final StatusHolder createStatus() {
        return new BitmapResult();
    }

    @Override
    public final void parse(StatusHolder status, Source item, InputStream inputStream) {
        BitmapResult result = (BitmapResult) status;
        String url = item.getUrl();

        // try to load the image
        try {
            Bitmap bitmap;
            // Lower-casing first lets a URL ending in JPG take the wrapped-stream branch, but a
            // .jpeg suffix does not match.
            url = url.toLowerCase();

            if (url.endsWith("jpg")) {
                SkipInputStream skip = new SkipInputStream(inputStream);
                bitmap = BitmapFactory.decodeStream(skip);
            } else {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

            // On a null decode the result holds no bitmap and gets the same status that loadCached
            // sets when no source file exists.
            if (bitmap != null) {
                result.setBitmap(bitmap);
                result.setStatus(16777217);
            } else {
                result.setStatus(268435457);
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here, so any other throwable from decoding reaches
            // the caller.
            ErrorReporter.logException(e);
            result.setStatus(268435472);
        }
    }
}
