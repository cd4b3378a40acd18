/*
 * Once the video is prepared, starts the buffer and progress thread and stores it on the activity.
 * The seek listener then pauses and resumes that thread, and onDestroy stops it.
 */
package com.cyvotia.app284982.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewActivityNew activity;
	final SeekBar seekBar;
	final ProgressDialog dialog;
	
	VideoPreparedListener(VideoViewActivityNew activity, SeekBar seekBar, ProgressDialog dialog) {
		this.activity = activity;
		this.seekBar = seekBar;
		this.dialog = dialog;
	}
	
	@Override
	public final void onPrepared(MediaPlayer mp) {
		activity.progressThread = new VideoBufferListener(this, activity.videoView);
		activity.progressThread.start();
	}
}
