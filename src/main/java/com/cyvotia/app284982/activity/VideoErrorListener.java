/*
 * Handles a playback error by closing the loading dialog and showing the video error message.
 */
package com.cyvotia.app284982.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.util.Dialogs;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	private VideoViewActivityNew activity;
	private ProgressDialog dialog;
	
	VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
    	dialog.dismiss();
    	Dialogs.showErrorDialog(activity, activity.getText(R.string.video_error_message));
    	
		// Returning true tells MediaPlayer the error was handled, so the completion listener is
		// not called afterwards.
		return true;
	}
}
