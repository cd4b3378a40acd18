/*
 * Owns a single CacheDirProvider: initialize creates it from the SDK level if none exists and
 * always reports success, dispose drops it, and getDirectoryProvider returns null before the first
 * initialize or after dispose.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app284982.storage.CacheDirProvider;
import com.cyvotia.app284982.storage.DefaultCacheDir;
import com.cyvotia.app284982.storage.ExternalCacheDir;

public final class StorageModule extends BaseModule {

	private CacheDirProvider cacheDirProvider;
	
	@Override
	protected final boolean initialize(Context applicationContext) {
		// An existing provider is kept across repeated initialize calls.
		if (cacheDirProvider == null) {
			// Above SDK level 7 the external cache dir provider is used, otherwise the default
			// one.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				cacheDirProvider = new ExternalCacheDir();
			} else {
				cacheDirProvider = new DefaultCacheDir();
			}
		}
		return true;
	}

	@Override
	protected final void dispose(Context applicationContext) {
		cacheDirProvider = null;
	}
	
	public final CacheDirProvider getDirectoryProvider() {
		return cacheDirProvider;
	}
}
