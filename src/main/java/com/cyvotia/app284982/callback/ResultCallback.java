package com.cyvotia.app284982.callback;

/**
 * Adds progress and outcome reports to MessageCallback. Success and failure arrive through
 * separate methods, and each carries a status code.
 */
public interface ResultCallback extends MessageCallback {
	/**
	 * Called when a callback operation reports progress
	 * 
	 * @param progress The progress that has been made
	 * @param status The status code of the operation so far
	 */
	public void onProgress(Object progress, Integer status);
	
	/**
	 * Called when a callback operation has successfully completed, and optionally returns a result
	 * 
	 * @param returnValue The result passed from the called operation
	 * @param status The status code the operation ended with
	 */
	public void onSuccess(Object returnValue, Integer status);
	
	/**
	 * Called when a callback operation has NOT successfully completed - and an exception was thrown
	 * 
	 * @param error The Exception that was thrown during the operation
	 * @param status The status code the operation ended with
	 */
	public void onError(Exception error, Integer status);
}
