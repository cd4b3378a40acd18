/*
 * A BitmapDrawable that keeps its own reference to the bitmap. draw skips all drawing once that
 * bitmap is null or recycled, because drawing a recycled bitmap on a Canvas throws.
 */
package com.cyvotia.app284982.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bitmap;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// don't attempt to draw if the bitmap has been recycled
		if (bitmap != null && !bitmap.isRecycled()) {
			super.draw(canvas);
		}		
	}
	
	public final boolean isBitmapRecycled() {
		return bitmap == null || bitmap.isRecycled();
	}
}
