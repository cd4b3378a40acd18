/*
 * Receives playback events from the audio service over the remote callback interface and forwards
 * each one to the owning AudioPlayer's listener, if one is set. Seek-complete and release events
 * are dropped. Buffering updates also raise the owner's bufferProgress.
 */
package com.cyvotia.app284982.media.audio;

import com.cyvotia.remote.IAudioCallback;

final class AudioCallbackAdapter extends IAudioCallback.Stub {
	
	private AudioPlayer owner;
	
	AudioCallbackAdapter(AudioPlayer owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void onStarted() {
		if (this.owner.listener != null) {
			this.owner.listener.onStart();
		}
	}
	
	@Override
	public final void onSeekComplete() {

	}
	
	@Override
	public final void onResumed() {
		if (this.owner.listener != null) {
			this.owner.listener.onResume();
		}
	}
	
	@Override
	public final void onReleased() {
		
	}
	
	@Override
	public final void onProgress(float value) {
		if (this.owner.listener != null) {
			this.owner.listener.onProgress(value);
		}
	}
	
	@Override
	public final void onPrepared() {
		if (this.owner.listener != null) {
			this.owner.listener.onPrepared();
		}
	}
	
	@Override
	public final void onPaused() {
		if (this.owner.listener != null) {
			this.owner.listener.onPause();
		}
	}
	
	@Override
	public final void onError(String error) {
		if (this.owner.listener != null) {
			this.owner.listener.onError(error);
		}
	}
	
	@Override
	public final void onCompletion() {
		if (this.owner.listener != null) {
			this.owner.listener.onCompletion();
		}
	}
	
	@Override
	public final void onBufferingUpdate(float value) {
		// Keeps the highest value seen: a report of 0.4 after 0.6 leaves 0.6 stored, but 0.4 still
		// reaches the listener.
		if (value > this.owner.bufferProgress) {
			this.owner.bufferProgress = value;
		}
		
		if (this.owner.listener != null) {
			this.owner.listener.onBufferUpdate(value);
		}
	}
}
