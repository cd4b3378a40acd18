package com.cyvotia.app284982.ads;

/**
 * Ad request callback methods
 */
public interface AdCallback {

	/**
	 * Callback method fired when an ad request is complete
	 */
	void onComplete();

}
