/*
 * Supplies the directory where cache files are stored for a given context.
 */
package com.cyvotia.app284982.storage;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
    File getCacheDir(Context context);
}
