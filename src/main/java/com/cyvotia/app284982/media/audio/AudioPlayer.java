/*
 * Client side of the audio service. init starts and binds the service; once the connection
 * arrives, the player holds the service proxy and forwards play, pause, seek and release calls to
 * it. Service events come back through the callback adapter to the listener. While no service is
 * connected, query methods return 0, false or the fallback URL. Each remote call logs its
 * exception instead of throwing, so a control call made before connecting is only logged.
 */
package com.cyvotia.app284982.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.remote.IAudioCallback;
import com.cyvotia.remote.IAudioService;

public final class AudioPlayer {

	private Context context;
	private Intent serviceIntent;
	private String feedUrl;
	private String fallbackUrl;
	private String mediaUrl;
	private String title;
	private String entryUrl;
	
	/**
	 * Set by AudioConnection on connect and cleared on disconnect; it is package visible so the
	 * adapter and connection can reach it.
	 */
	IAudioService service;
	private boolean bound;
	AudioListener listener;	
	float bufferProgress;
	/**
	 * True once bind succeeds in init; release calls the service only while this is set.
	 */
	private boolean started;
	
	final IAudioCallback.Stub callback;
	
	private ServiceConnection connection; 
	
	public AudioPlayer(){		
		this.serviceIntent = null;
		this.service = null;
		this.bound = false;
		this.listener = null;
		this.bufferProgress = 0;
		this.started = false;
		// Built before the connection, because onServiceConnected registers this callback with the
		// service.
		this.callback = new AudioCallbackAdapter(this);
		this.connection = new AudioConnection(this);
	}
	
	public final String getCurrentUrl(){
		if (this.service != null){
			try{
				return this.service.getCurrentUrl();
			} catch (RemoteException ex){
				ErrorReporter.logException(ex);
			}
		}
		// Returned when there is no service or the remote call fails; it is the media URL given to
		// init.
		return this.fallbackUrl;
	}
	
	public final void init(Context context, String feedUrl, String title, String entryUrl, String mediaUrl, AudioListener listener){
		this.context = context;

		this.listener = listener;
		this.mediaUrl = mediaUrl;
		this.feedUrl = feedUrl;
		this.title = title;
		this.fallbackUrl = mediaUrl;
		this.entryUrl = entryUrl;
		
		this.serviceIntent = new Intent(context, AudioService.class);
		context.startService(serviceIntent);

		this.context = context;
		// When binding fails, the listener gets onError and started stays false, so a later
		// release skips the service.
		if (!this.bind()) {
			if (listener != null) {
				listener.onError("Failed to bind to audio service");
			}
		} else {
			this.started = true;
		}
	}


	public final float getBufferedPercent() {
		try{
		
			if (this.service != null) {		
				return this.service.getBufferProgress();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}
		return 0;
	}

	public final int getDuration() {
		try {
			if (this.service != null) {
				return this.service.getDuration();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}
		return 0;
	}

	public final boolean isPlaying() {
		try{
			if (this.service != null) {
				return this.service.isPlaying();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}	
		return false;
	}
	
	public final void startTracking(){
		try{
			if (this.service != null){
				this.service.startProgressUpdates();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}		
	}

	public final void stopTracking(){
		try{
			if (this.service != null){
				this.service.stopProgressUpdates();
			}
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
		}		
	}

	
	public final void reload(){
		try{
			// Another player, such as the video screen's, may have taken the service's callback and
			// URLs since this one connected.
			this.service.registerCallback(this.callback);
			this.sendInit();
			// The service's prepare releases any old player and starts an asynchronous load of the
			// URL just sent.
			this.service.prepare();
		} catch (Exception ex){
			ErrorReporter.logException(ex);
			if (this.listener != null) {
				this.listener.onError(ex.getMessage());
			}
		}
	}
	
	public final void start(){
		try{
			this.service.play();
		} catch (Exception e){
			ErrorReporter.logException(e);
		}
	}
	
	public final void togglePlayback(){
		if (this.isPlaying()) {
			this.pause();
		} else {
			this.start();
		}
	}
	
	
	public final void release(){
		if (this.started){
			try{
				this.service.release();
			} catch (Exception e){
				ErrorReporter.logException(e);
			}
			this.started = false;
		}
	}
	
	/**
	 * Only an idle player is released and its service stopped; while audio is playing, the player
	 * just unbinds and the service keeps playing.
	 */
	public final void stop(){
		if (!this.isPlaying()) {
			this.release();
			this.context.stopService(this.serviceIntent);
		} 
		this.unbind();
	}
		
	public final void pause(){
		try{
			this.service.pause();
		} catch (Exception e){
			ErrorReporter.logException(e);
		}
	}
	
	public final void seek(int position){
		try{
			this.service.seekTo(position);
		}catch (Exception e){
			ErrorReporter.logException(e);
		}
	}
	
	final void sendInit(){
		try{
			this.service.init(this.feedUrl, this.mediaUrl, this.title, this.entryUrl);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}
	
	public final boolean bind(){
		// BIND_AUTO_CREATE creates the service if it is not running; the proxy arrives later
		// through AudioConnection, not from this call.
		this.bound = this.context.bindService(this.serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
		return this.bound;
	}
	
	
	public final void unbind() {
		if (this.bound) {
			if (this.service != null) {				
				try {
					// The callback is dropped before unbinding, so the service stops sending
					// events to this player.
					this.service.unregisterCallback();
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}
			this.context.unbindService(this.connection);
			this.bound = false;
		}
	}
	
}
