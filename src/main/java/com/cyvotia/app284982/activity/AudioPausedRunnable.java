/*
 * UI-thread step for a pause event. The spinner is left as it is, and the audio bar itself stays
 * shown.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted on pause. Shows play and hides pause.
 */
class AudioPausedRunnable implements Runnable {
	private AudioBarCallback audioCallback;
	
	AudioPausedRunnable(AudioBarCallback callback) {
		this.audioCallback = callback;
	}
	
	@Override
	public void run() {
		this.audioCallback.playButton.setVisibility(View.VISIBLE);
		this.audioCallback.pauseButton.setVisibility(View.GONE);
	}
}
