/*
 * Polls a VideoView on a daemon thread each interval and reports two values to a subclass, each
 * only when it changed: the playback position as a fraction of the duration, and the buffer
 * percentage. pauseUpdates makes the loop wait, with no timeout, after its current pass.
 * resumeUpdates or stopUpdates wakes it, and stopUpdates also ends the loop.
 */
package com.cyvotia.app284982.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

	private VideoView videoView;
	private boolean running;
	private long interval;
	private int duration;
	private int lastPosition;
	private boolean paused;
	private int lastBuffer;

	public VideoProgressThread(VideoView videoView) {
		// Set here, not in run, so a stopUpdates that comes before run is not undone.
		this.running = true;
		this.interval = 500;
		this.lastPosition = -1;
		this.lastBuffer = -1;
		this.paused = false;
		this.videoView = videoView;
		this.duration = videoView.getDuration();
		this.setDaemon(true);
	}

	@Override
	public void run() {
		while (this.running) {
			
			if (this.videoView.isPlaying()) {
				int position = this.videoView.getCurrentPosition();
				if (this.lastPosition != position){
					this.onProgress(position / (float) this.duration);
					this.lastPosition = position;
				}
			}
			
			//Buffer position
			int buffer = this.videoView.getBufferPercentage();
			// The buffer is polled even when the video is not playing, and passed as a raw
			// percent, such as 40 rather than 0.4. The initial -1 lets the first reading through.
			if (this.lastBuffer != buffer) {
				this.onBufferProgress(buffer);
				this.lastBuffer = buffer;
			}
			
			synchronized (this) {
				if (this.running) {
					try {
						if (paused){
							// Blocks until resumeUpdates or stopUpdates calls notifyAll.
							this.wait();
						} else {
							this.wait(this.interval);
						}
					} catch (InterruptedException e) {
						
					}
				}
			}
		}
	}
	
	public final void pauseUpdates(){
		this.paused = true;
	}

	public final synchronized void resumeUpdates(){
		this.paused = false;
		this.notifyAll();
	}
	
	public final synchronized void stopUpdates() {
		this.running = false;
		this.notifyAll();
	}
	
	public abstract void onProgress(float value);
	public abstract void onBufferProgress(float value);

}
