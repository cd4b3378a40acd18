package com.cyvotia.app284982.util;

import android.util.DisplayMetrics;

import com.cyvotia.app284982.ServiceManager;

/**
 * Screen dimension utility methods
 */
public final class Dimens {
	/**
	 * Convert from density independent pixels to actual pixels
	 * @param size the size in dp
	 * @return the size in pixels
	 */
	public static int dpToPx(int size) {
		// Zero returns early without fetching metrics. Example: 48 dp at density 1.5 gives 72 px;
		// fractions truncate.
		if (size != 0) {
			DisplayMetrics metrics = ServiceManager.getInstance().getDisplay().getDisplayMetrics();
			return (int) (size * metrics.density);
		} else {
			return size;
		}
	}
}
