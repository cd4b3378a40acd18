/*
 * Prefers the context's own external cache directory. It falls back to DefaultCacheDir's
 * resolution when storage is unmounted, when the platform returns null, or when the directory
 * cannot be created.
 */
package com.cyvotia.app284982.storage;

import android.content.Context;

import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Storage;

import java.io.File;

/**
 * Uses the context's external cache directory when external storage is mounted.
 */
public final class ExternalCacheDir extends DefaultCacheDir {
    @Override
    public final File getCacheDir(Context context) {
        if (cacheDir == null) {
            if (Storage.isExternalStorageMounted()) {
                cacheDir = context.getExternalCacheDir();
                if (cacheDir != null && !cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
                        // The field must be cleared first, because the parent method returns the
                        // stored field untouched whenever it is non-null.
                        cacheDir = null;
                        cacheDir = super.getCacheDir(context);
                    }
                } else if (cacheDir == null) {
                    cacheDir = super.getCacheDir(context);
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
