/*
 * Finishes the video activity when the user cancels the loading dialog, for example with the back
 * key.
 */
package com.cyvotia.app284982.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
	private VideoViewActivityNew activity;
	
	VideoCancelListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
