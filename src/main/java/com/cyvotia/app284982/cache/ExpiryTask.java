package com.cyvotia.app284982.cache;

import java.util.TimerTask;

/**
 * A runnable class to handle autoExpiry
 *
 */
final class ExpiryTask extends TimerTask {
	private Cache owner;
	
	ExpiryTask(Cache cache) {
		owner = cache;
	}

	@Override
	public final void run() {
		// Runs on the Timer's background thread, not the UI thread.
		owner.expireEntries();
	}
}
