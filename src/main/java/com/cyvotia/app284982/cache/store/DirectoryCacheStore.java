/*
 * Places the store file in the same cache directory that AndroidCachePersistable uses for entry
 * files.
 */
package com.cyvotia.app284982.cache.store;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;

import java.io.File;

public final class DirectoryCacheStore extends CacheStore {

	public DirectoryCacheStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory(Context context) {
		return ServiceManager.getInstance().getStorage().getDirectoryProvider().getCacheDir(context);
	}

}
