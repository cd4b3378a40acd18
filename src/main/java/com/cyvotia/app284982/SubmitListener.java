/*
 * Two-way outcome callback: success carries no data, failure carries an int code.
 */
package com.cyvotia.app284982;

/**
 * Callback pair: onSuccess signals a successful submission, onFailure reports the failure code.
 */
public interface SubmitListener {
	public void onSuccess();
	public void onFailure(int failureCode);
}
