package com.cyvotia.app284982.util;

import android.os.Environment;

/**
 * External storage utility methods
 */
public final class Storage {

	/**
	 * Check if external storage is mounted
	 * 
	 * @return true for mounted external storage; false otherwise
	 */
	public static final boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// A read-only mount reports a different state, so it counts as not mounted.
		return Environment.MEDIA_MOUNTED.equals(state);
	}
}
