package com.cyvotia.app284982.callback;

/**
 * Receives plain text messages from an operation while it runs.
 */
public interface MessageCallback {
	/**
	 * Called when a callback operation occurs and passes a message
	 * 
	 * @param message The message
	 */
	public void onMessage(String message);
}
