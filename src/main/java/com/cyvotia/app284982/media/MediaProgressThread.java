/*
 * Polls a MediaPlayer on a daemon thread and reports playback position to a subclass through
 * onProgress, as a fraction of the duration. Each pass reads the position only while the player is
 * playing, and reports it only when it differs from the last report. The thread then waits on its
 * own monitor for the interval. stopUpdates clears the running flag under that monitor and wakes
 * the waiting thread, so the loop ends after the current pass.
 */
package com.cyvotia.app284982.media;

import android.media.MediaPlayer;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

public abstract class MediaProgressThread extends Thread {

	private MediaPlayer player;
	private boolean running;
	private long interval;
	private int duration;
	private int lastPosition;
	private boolean paused;

	public MediaProgressThread(MediaPlayer player) {
		// Set here, not in run, so a stopUpdates that comes before run is not undone.
		this.running = true;
		this.interval = 500;
		// -1 is never a real position, so the first reading taken while playing is always
		// reported.
		this.lastPosition = -1;
		this.paused = false;
		this.player = player;
		// Read once here; a duration of 0 would make each progress value Infinity, or NaN at
		// position 0.
		this.duration = player.getDuration();
		this.setDaemon(true);
	}

	@Override
	public void run() {
		while (this.running) {
			try {
				if (this.player.isPlaying()) {
					int position = this.player.getCurrentPosition();
					if (this.lastPosition != position) {						
						LoggerModule.getLogger().debug(
								"MediaPlayer current position is " + position);
						// For example, position 15000 in a 60000 ms track gives 0.25.
						this.onProgress((position / (float) this.duration));
						this.lastPosition = position;						
					}
				}
			} catch (IllegalStateException e) {
				ErrorReporter.logException(e);
				// An IllegalStateException means the player can no longer be queried, so polling
				// ends; other errors are only logged and polling goes on.
				this.running = false;
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}

			synchronized (this) {
				if (this.running) {
					try {
						if (paused){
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

	public final synchronized void stopUpdates() {
		this.running = false;
		this.notifyAll();
	}

	public final boolean isRunning() {
		return this.running;
	}

	public abstract void onProgress(float value);

}
