/*
 * Resolves the cache directory once and keeps it in a protected field that ExternalCacheDir also
 * fills. Later calls return that same directory even if the storage state has changed.
 */
package com.cyvotia.app284982.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Storage;

import java.io.File;

/**
 * The default cache directory.
 */
public class DefaultCacheDir extends BaseCacheDir {
    protected File cacheDir = null;

    @Override
    public File getCacheDir(Context context) {
        if (cacheDir == null) {
            // Mounted storage gives <external root>/Android/data/<package name>/cache/. If that
            // directory is missing and mkdirs fails, BaseCacheDir's directory is used instead.
            if (Storage.isExternalStorageMounted()) {
                // SD card
                cacheDir =
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
                                + context.getPackageName() + "/cache/");
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
                        cacheDir = super.getCacheDir(context);
                    }
                }
            } else {
                cacheDir = super.getCacheDir(context);
            }
        }
        return cacheDir;
    }
}
