package com.cyvotia.app284982;

/**
 * Callback pair: onProgress reports an int value, onComplete signals the end.
 */
public interface SubmitListener {
	public void onComplete();
	public void onProgress(int p);
}
