/*
 * Returns the context's internal cache directory as it is, with no creation or checks of its own.
 */
package com.cyvotia.app284982.storage;

import android.content.Context;

import java.io.File;

/**
 * The base directory: the app's internal cache directory.
 */
public class BaseCacheDir implements CacheDirProvider {
    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
