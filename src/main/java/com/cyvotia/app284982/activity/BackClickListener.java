/*
 * Handles the on-screen back button of the video player, and acts like the system back key only
 * while the controls are visible.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
	private VideoViewActivityNew activity;
	
	BackClickListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.controlsVisible) {
			activity.onBackPressed();
		}
	}
}
