/*
 * Shows the video controls on every touch-down and restarts the auto-hide countdown.
 */
package com.cyvotia.app284982.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements android.view.View.OnTouchListener {
	private VideoViewActivityNew activity;
	
	
	VideoTouchListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		activity.showControls();
    		activity.scheduleHide();
    	}
		// Returns false so the event is not consumed and the VideoView still handles it.
		return false;
	}
}
