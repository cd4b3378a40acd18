package com.cyvotia.remote;

import com.cyvotia.remote.IAudioCallback;

interface IAudioService {
	void init(String feedUrl, String url, String title, String entryUrl);
	String getCurrentUrl();
	void seekTo(int msec);
	int getDuration();
	float getBufferProgress();
	boolean isPlaying();
	void prepare();
	void startProgressUpdates();
	void stopProgressUpdates();
	void play();
	void resume();
	void pause();
	void release();
	void registerCallback(IAudioCallback callback);
	void unregisterCallback();
}
