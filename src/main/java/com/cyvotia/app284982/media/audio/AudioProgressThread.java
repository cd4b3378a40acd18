/*
 * Passes each position update from the polling thread to whatever callback is registered on the
 * service at that tick. A failed remote call goes through the service's error reporting.
 */
package com.cyvotia.app284982.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app284982.media.MediaProgressThread;

final class AudioProgressThread extends MediaProgressThread {
	
	private AudioServiceStub owner;
	
	AudioProgressThread(AudioServiceStub owner, MediaPlayer player) {
		
		super(player);
		this.owner = owner;
	}
	
	@Override
	public final void onProgress(float progress){
		if (this.owner.service.callback != null) {
			try {
				this.owner.service.callback.onProgress(progress);
			} catch (Exception e) {
				this.owner.service.reportError(e);
			}
		}		
	}
}
