/*
 * Result callback that starts the stored intent and closes the launching FeedLaunchActivity once
 * an asynchronous task succeeds. Errors are only logged, and the activity stays open.
 */
package com.cyvotia.app284982.activity;

import android.content.Intent;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

final class LaunchIntentCallback implements ResultCallback {
	private FeedLaunchActivity activity;
	private Intent intent;
	
	LaunchIntentCallback(FeedLaunchActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public final void onSuccess(Object result, Integer resultCode) {
		activity.startActivity(intent);

	    activity.finish();
	    
	    // Called after startActivity and finish with zero animation ids, so the switch to the next
	    // screen shows no transition.
	    activity.overridePendingTransition(0, 0);
	}
	
	@Override
	public final void onProgress(Object progress, Integer progressCode) {
	}
	
	@Override
	public final void onMessage(String message) {
	}

	@Override
	public final void onError(Exception ex, Integer status) {
		ErrorReporter.logException(ex);
	}	

}
