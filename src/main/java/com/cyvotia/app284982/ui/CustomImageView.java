/*
 * An ImageView that notifies an optional listener after each layout pass, once the base class has
 * finished its own layout. While a listener is set, a pass that changed the view's position or
 * size copies the new left, top, right and bottom into bounds. Without a listener, bounds is not
 * updated at all.
 */
package com.cyvotia.app284982.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	private final Rect bounds = new Rect();
	private OnLayoutListener layoutListener;
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (this.layoutListener != null) {
			if (changed) {
				bounds.left = left;
				bounds.top = top;
				bounds.right = right;
				bounds.bottom = bottom;
			}
			
			layoutListener.onLayout();
		}
	}

	public final void setOnLayoutListener(OnLayoutListener listener) {
		this.layoutListener = listener;
	}

	/**
	 * Listen for layout passes of the view
	 */
	public interface OnLayoutListener {	
		/**
		 * Called after the view has been laid out
		 */
		public void onLayout();
	}
}
