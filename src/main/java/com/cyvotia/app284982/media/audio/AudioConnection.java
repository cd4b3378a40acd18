/*
 * Links an AudioPlayer to the audio service. On connect it stores the service proxy on the player,
 * registers the player's callback, sends the player's track details and tells the listener. On
 * disconnect it clears the proxy, and the player's null checks then treat the service as absent.
 */
package com.cyvotia.app284982.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.remote.IAudioService;

final class AudioConnection implements ServiceConnection {
	
	private AudioPlayer owner;
	
	AudioConnection(AudioPlayer owner){
		this.owner = owner;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try {
			this.owner.service = IAudioService.Stub.asInterface(service);
			this.owner.service.registerCallback(this.owner.callback);
			this.owner.sendInit();
			if (this.owner.listener != null) {
				this.owner.listener.onConnected();
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);				
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.owner.service = null;
	}
	
}
