/*
 * A LinearLayout whose background is drawn with an alpha read from its XML attributes. The alpha
 * is reapplied on every draw, just before the children are drawn.
 */
package com.cyvotia.app284982.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app284982.ResourceIds;

public class TransparentLinearLayout extends LinearLayout {
	
	private int alpha = 255;
	
	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.ATTRIBUTE_IDS);
		
		// This reads the first attribute in ResourceIds.ATTRIBUTE_IDS, from 0 for transparent to
		// 255 for opaque; 128 gives a half-transparent background, and 255 is used when the
		// attribute is absent.
		this.alpha = a.getInteger(0, 255);
			
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		getBackground().setAlpha(alpha);
		
		super.dispatchDraw(canvas);
	}		
}
