/*
 * Lets the user seek the video by dragging the seek bar, and suspends progress updates and the
 * auto-hide timer while the thumb is held.
 */
package com.cyvotia.app284982.activity;

import android.widget.SeekBar;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener {
	private VideoViewActivityNew activity;
	
	VideoSeekListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (activity.controlsVisible) {
			// Maps the bar position to milliseconds. For example, progress 250 of max 1000 on a
			// 120000 ms video gives 0.25 * 120000 = 30000. The float cast keeps the ratio from
			// being cut to 0 by integer division.
			int newPosition = (int)((float)seekBar.getProgress()/seekBar.getMax() * activity.videoView.getDuration());
			
			activity.videoView.seekTo(newPosition);
	
			if(activity.videoView.isPlaying()) {
				activity.progressThread.resumeUpdates();
			}
	
			activity.scheduleHide();
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
   	 	activity.cancelHide();
   	 
   	 	if (activity.controlsVisible && activity.videoView.isPlaying()) {
			activity.progressThread.pauseUpdates();
   	 	}
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// don't care
	}
}
