package com.cyvotia.app284982.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app284982.modules.LoggerModule;

public class CustomSlidingDrawer extends SlidingDrawer {

	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Presses on the handle are left to the drawer itself, as below, rather than to a click.
		getHandle().setClickable(false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Nothing is taken from the children here; a press on the handle starts tracking in
		// onTouchEvent, after the drawer's touch listener has had it.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LoggerModule.getLogger().info("CustomSlidingDrawer touched");
		// A press outside the handle returns false and passes on to the views below; a press on
		// the handle is tracked, so the handle drags or taps the drawer open and closed.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !super.onInterceptTouchEvent(ev)) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
