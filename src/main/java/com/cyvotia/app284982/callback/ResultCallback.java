package com.cyvotia.app284982.callback;

/**
 * Adds progress and outcome reports to MessageCallback. Success and failure arrive through
 * separate methods, and each carries the elapsed time in milliseconds.
 */
public interface ResultCallback extends MessageCallback {
	/**
	 * Called when a callback operation reports progress
	 * 
	 * @param progress The progress that has been made
	 * @param progressMax The maximum amount of progress that can be made
	 */
	public void onProgress(Object progress, Integer progressMax);
	
	/**
	 * Called when a callback operation has successfully completed, and optionally returns a result
	 * 
	 * @param returnValue The result passed from the called operation
	 * @param responseTimeMS How long, in milliseconds, the operation took
	 */
	public void onSuccess(Object returnValue, Integer responseTimeMS);
	
	/**
	 * Called when a callback operation has NOT successfully completed - and an exception was thrown
	 * 
	 * @param error The Exception that was thrown during the operation
	 * @param responseTimeMS How long, in milliseconds, the operation took
	 */
	public void onError(Exception error, Integer responseTimeMS);
}
