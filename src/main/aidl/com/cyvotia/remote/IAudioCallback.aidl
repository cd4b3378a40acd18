package com.cyvotia.remote;

interface IAudioCallback {
	void onStarted();
	void onSeekComplete();
	void onResumed();
	void onReleased();
	void onProgress(float value);
	void onPrepared();
	void onPaused();
	void onError(String error);
	void onCompletion();
	void onBufferingUpdate(float value);
}
