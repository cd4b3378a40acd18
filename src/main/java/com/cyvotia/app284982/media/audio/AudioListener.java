/*
 * Receives connection, playback, buffering and error events from an AudioPlayer; the progress
 * values are fractions.
 */
package com.cyvotia.app284982.media.audio;

public interface AudioListener {
	public void onConnected();
	public void onBufferUpdate(float progress);
	public void onError(String error);
	public void onPrepared();
	public void onProgress(float progress);
	public void onStart();
	public void onPause();
	public void onResume();
	public void onCompletion();
}
