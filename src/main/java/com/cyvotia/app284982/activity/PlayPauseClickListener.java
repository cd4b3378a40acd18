/*
 * Toggles video playback from the play button and swaps its icon, so the button always shows the
 * action the next tap will take.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

import com.cyvotia.app284982.R;

final class PlayPauseClickListener implements android.view.View.OnClickListener {
	private VideoViewActivityNew activity;
	
	PlayPauseClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Taps are ignored while the controls are faded out or before the video has been marked
		// ready.
		if (activity.controlsVisible && activity.videoReady) {
			if (activity.videoView.isPlaying()) {
				activity.videoView.pause();
				activity.playButton.setImageResource(R.drawable.play_icon);
			} else {
				activity.videoView.start();
				activity.playButton.setImageResource(R.drawable.pause_icon);
			}
		}
	}
	
}
