/*
 * Listens to an AudioPlayer on behalf of VideoViewActivityNew and reacts to one event only: on
 * connection, it releases the activity's audio player if that player reports it is playing. Every
 * other event is ignored.
 */
package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.media.audio.AudioListener;

final class AudioPlayerCallback implements AudioListener {
	private VideoViewActivityNew activity;
	
	AudioPlayerCallback(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBufferUpdate(float bufferPercent) {}
	
	@Override
	public void onStart() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onProgress(float progress) {}
	
	@Override
	public void onConnected() {
		if (activity.audioPlayer.isPlaying()) {
			activity.audioPlayer.release();
		}
	}
	
	@Override
	public void onPrepared() {}
	
	@Override
	public void onPause() {}
	
	@Override
	public void onError(String error) {}
	
	@Override
	public void onCompletion() {}
}
