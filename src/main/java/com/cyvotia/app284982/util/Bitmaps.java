package com.cyvotia.app284982.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app284982.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap utility methods
 */
public final class Bitmaps {

	/**
	 * Scale a bitmap to the specified width & height in device display dpi
	 * 
	 * @param src the bitmap to scale
	 * @param width the desired width ( dp )
	 * @param height the desired height ( dp )
	 * @return the scaled bitmap
	 */
	public static final Bitmap scaleBitmap(Bitmap src, int width, int height) {
		// determine the dpi scale of the bitmap relative to the device
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		float scale = 1.0f;
		// Without display metrics the scale stays 1 and the bitmap's own pixel size is used, so dp
		// are treated as pixels.
		if (ServiceManager.getInstance().getDisplay().getDisplayMetrics() != null) {
			scale = ServiceManager.getInstance().getDisplay().getDisplayMetrics().density;
			srcWidth = src.getScaledWidth(ServiceManager.getInstance().getDisplay().getDisplayMetrics());
			srcHeight = src.getScaledHeight(ServiceManager.getInstance().getDisplay().getDisplayMetrics());
		}

		// convert dp to actual pixels
		width = (int) Math.ceil(width * scale);
		height = (int) Math.ceil(height * scale);

		// get the aspect ratio
		float aspectRatio = (float) srcWidth / (float) srcHeight;

		// adjust the output width/height to accommodate the aspect ratio
		if (srcWidth > srcHeight) {
			// A wider source keeps the width and shrinks the height. Example: a 200x100 source
			// into 100x100 gives 100x50; a square source keeps the target size.
			height = (int) (height / aspectRatio);
		} else if (srcHeight > srcWidth) {
			// Example: a 100x200 source into 100x100 gives 50x100.
			width = (int) (width * aspectRatio);
		}

		// scale the image
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * Convenience method for decoding a file into a bitmap
	 * 
	 * @param file the file
	 * @return the decoded bitmap
	 * @throws IOException if an error occurs reading the file
	 */
	public static final Bitmap decodeFile(File file) throws IOException {
		// Returns null when the file is missing or BitmapFactory cannot decode it.
		Bitmap bitmap = null;

		// read in the file
		InputStream in = null;
		try {
			if (file.exists()) {
				in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in);
			}
		} finally {
			// cleanup
			if (in != null) {
				in.close();
			}
		}

		return bitmap;
	}
}
