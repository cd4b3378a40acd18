/*
 * Binder implementation of the remote audio interface that runs each control call against the
 * owning AudioService's fields. init only stores the track details. prepare builds a new
 * MediaPlayer for the stored URL and loads it asynchronously, and the service's listeners report
 * back when it is ready. play and resume start the player and post a notification that opens the
 * entry or the main screen; pause and release undo that. A query that meets an
 * IllegalStateException rebuilds the player through prepare.
 */
package com.cyvotia.app284982.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.activity.FeedLaunchActivity;
import com.cyvotia.app284982.activity.MainActivity;
import com.cyvotia.app284982.logging.Logger;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Strings;
import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.IAudioCallback;

final class AudioServiceStub extends IAudioService.Stub {

	final AudioService service;
	
	AudioServiceStub(AudioService service) {
		super();
		this.service = service;
	}

	@Override
	public final void init(String feedUrl, String url, String title, String entryUrl) {
		try {
			Logger logger = LoggerModule.getLogger();
			logger.info("MediaPlayerService init for " + entryUrl);
			
			// Example: init with a, then play, sets previousUrl to a. A later init with b keeps
			// previousUrl at a and sets mediaUrl to b, so getCurrentUrl reports a until b is
			// played.
			if (!Strings.isBlank(this.service.mediaUrl)) {
				this.service.previousUrl = this.service.mediaUrl;
			}

			this.service.mediaUrl = url;
			this.service.feedUrl = feedUrl;
			this.service.entryUrl = entryUrl;
			this.service.title = title;
		} catch (Exception exception) {
			this.service.reportError(exception);
		}
	}

	@Override
	public final String getCurrentUrl() {
		// previousUrl wins whenever it is set; mediaUrl is returned only while previousUrl is
		// blank.
		if (!Strings.isBlank(this.service.previousUrl)) {
			return this.service.previousUrl;
		} else {
			return this.service.mediaUrl;
		}
	}

	@Override
	public final void seekTo(int msec) {
		try {
			if (this.service.mediaPlayer != null) {
				this.service.mediaPlayer.seekTo(msec);
			}
		} catch (Exception exception) {
			// A failed seek rebuilds the player from mediaUrl before reporting the error, so the
			// position is lost and the new player is not started.
			this.prepare();
			this.service.reportError(exception);
		}
	}

	@Override
	public final int getDuration() {
		int duration = 0;
		
		if (this.service.mediaPlayer != null) {
			try {
				duration = this.service.mediaPlayer.getDuration();
			} catch (IllegalStateException exception) {
				// The failure is not reported; the player is reloaded and 0 is returned.
				this.prepare();
			}
		}
				
		return duration;
	}

	@Override
	public final float getBufferProgress() {
		// A percent from 0 to 100, unlike the fractions the callback receives.
		return this.service.bufferProgress;
	}

	@Override
	public final boolean isPlaying() {
		boolean playing = false;
		
		try {
			if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
				playing = true;
			}
		} catch (IllegalStateException exception) {
			this.prepare();
		}
		return playing;
	}

	@Override
	public final void prepare() {
		try {
			if (this.service.mediaPlayer != null) {
				// release also stops the progress thread, so no thread keeps polling the old
				// player.
				this.release();
			}

			this.service.bufferProgress = 0;
			// Listeners are set before setDataSource and prepareAsync, so onPrepared and early
			// buffering updates reach the service.
			this.service.mediaPlayer = new MediaPlayer();
			this.service.mediaPlayer.setOnPreparedListener(this.service);
			this.service.mediaPlayer.setOnBufferingUpdateListener(this.service);
			this.service.mediaPlayer.setOnSeekCompleteListener(this.service);
			this.service.mediaPlayer.setOnCompletionListener(this.service);
			this.service.mediaPlayer.setDataSource(this.service,
					Uri.parse(this.service.mediaUrl));
			// Returns before loading finishes; onPrepared on the service signals the callback when
			// play can work.
			this.service.mediaPlayer.prepareAsync();
		} catch (Exception exception) {
			this.service.reportError(exception);
		}
	}

	@Override
	public final void startProgressUpdates() {
		this.startProgressThread();
	}

	@Override
	public final void stopProgressUpdates() {
		if (this.service.progressThread != null) {
			this.service.progressThread.stopUpdates();
			// Clearing the reference lets startProgressThread create a new thread next time.
			this.service.progressThread = null;
		}
	}

	@Override
	public final void play() {
		try {
			if (this.service.mediaPlayer != null) {
				this.service.mediaPlayer.start();

				// Any earlier notification is removed before a new one is posted under the same
				// id.
				this.service.cancelNotification();
				
				CharSequence text = this.service.getText(R.string.audio_service_started);
				Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
				
				// With an entry URL the notification opens the feed launch screen for that feed
				// and entry; otherwise it opens the main screen.
				Intent i;
				if(!Strings.isBlank(this.service.entryUrl)){
					//update intent taking into account the entry url
					i = new Intent(this.service, FeedLaunchActivity.class);
					Bundle args = new Bundle();
					args.putString("url", this.service.feedUrl);
					args.putString("entry_url", this.service.entryUrl);
					LoggerModule.getLogger().info("Audio Service setting notification for entry [" + args.toString() +"]");
					i.putExtras(args);
							
				}else{
					i = new Intent(this.service, MainActivity.class);	
				}
								
		        
				// FLAG_UPDATE_CURRENT replaces the extras of any existing pending intent with
				// request code 0, so the notification opens the latest entry.
				PendingIntent contentIntent = PendingIntent.getActivity(this.service, 0, i.addFlags(268500992), PendingIntent.FLAG_UPDATE_CURRENT);

				notification.setLatestEventInfo(this.service, this.service.title, this.service.getText(R.string.audio_service_hint), contentIntent);
		        
		        //Send the notification.
		        this.service.notificationManager.notify(this.service.notificationId, notification);

				if (this.service.callback != null) {
					this.service.callback.onStarted();
				}

				// Marks this URL as the one now playing, for getCurrentUrl.
				this.service.previousUrl = this.service.mediaUrl;
				
				this.startProgressThread();
			}
		} catch (Exception exception) {
			this.service.reportError(exception);
			// If start fails, for example before onPrepared, the error is reported and the player
			// is rebuilt from mediaUrl.
			prepare();
		}
	}

	@Override
	public final void resume() throws RemoteException {
		if (this.service.mediaPlayer != null) {
			this.service.mediaPlayer.start();

			this.service.cancelNotification();
			
			CharSequence text = this.service.getText(R.string.audio_service_started);
			Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());
			
			Intent i;
			if(!Strings.isBlank(this.service.entryUrl)){
				//update intent taking into account the entry url
				i = new Intent(this.service, FeedLaunchActivity.class);
				Bundle args = new Bundle();
				args.putString("url", this.service.feedUrl);
				args.putString("entry_url", this.service.entryUrl);
				LoggerModule.getLogger().info("Audio Service setting notification for entry [" + args.toString() +"]");
				i.putExtras(args);
						
			}else{
				i = new Intent(this.service, MainActivity.class);	
			}	        

	        PendingIntent contentIntent = PendingIntent.getActivity(this.service, 0, i.addFlags(268500992), PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(this.service, this.service.title, this.service.getText(R.string.audio_service_hint), contentIntent);
	        
	        //Send the notification.
	        this.service.notificationManager.notify(this.service.notificationId, notification);

			if (this.service.callback != null) {
				this.service.callback.onResumed();
			}		
		}
	}

	@Override
	public final void pause() {
		try {
			if (this.service.mediaPlayer != null) {
				// The progress thread keeps running; it reports only while isPlaying is true, so
				// it idles until playback restarts.
				this.service.mediaPlayer.pause();

				this.service.cancelNotification();

				if (this.service.callback != null) {
					this.service.callback.onPaused();
				}
			}
		} catch (Exception exception) {
			this.service.reportError(exception);
		}
	}

	/**
	 * The progress thread is stopped after the player is released and dropped. bufferProgress is
	 * reset even when there is no player.
	 */
	@Override
	public final void release() {
		try {
			if (this.service.mediaPlayer != null) {
				// With mediaPlayer null, seek, play and pause do nothing and the queries return 0
				// or false until prepare runs.
				this.service.mediaPlayer.release();
				this.service.mediaPlayer = null;
				
				this.service.cancelNotification();
		
				if (this.service.callback != null) {
					this.service.callback.onReleased();
				}
		
				if (this.service.progressThread != null) {
					this.service.progressThread.stopUpdates();
					this.service.progressThread = null;
				}
			}
			this.service.bufferProgress = 0;
		} catch (Exception exception) {
			this.service.reportError(exception);
		}
	}

	@Override
	public final void registerCallback(IAudioCallback callback) {
		// Only one callback is held, and a new registration replaces the old one; this is why
		// AudioPlayer.reload registers again.
		this.service.callback = callback;
	}

	@Override
	public final void unregisterCallback() {
		this.service.callback = null;
	}
	
	private final void startProgressThread() {
		// A new thread is made when there is none or the last one has stopped, for example after
		// an IllegalStateException ended its loop. With no player, nothing starts.
		if (this.service.progressThread == null || !this.service.progressThread.isRunning()) {
			if (this.service.mediaPlayer != null) {
				this.service.progressThread = new AudioProgressThread(this, this.service.mediaPlayer);
				this.service.progressThread.start();
			}
		}

	}
}
