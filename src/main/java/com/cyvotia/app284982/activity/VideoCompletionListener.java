/*
 * When playback reaches the end, rewinds the video to the start and shows the play icon, so the
 * next tap on the button replays it.
 */
package com.cyvotia.app284982.activity;

import android.media.MediaPlayer;

import com.cyvotia.app284982.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoViewActivityNew activity;
	
	VideoCompletionListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
        activity.videoView.seekTo(0);
        activity.playButton.setImageResource(R.drawable.play_icon);
	}
}
