/*
 * Android service that owns the MediaPlayer and its progress thread. It is also the player's
 * listener for prepared, buffering, seek and completion events, and relays each one to the
 * registered remote callback. The AudioServiceStub returned by onBind holds the control logic and
 * changes the package visible fields here directly, so this class mainly holds state. reportError
 * is the shared failure path: it logs the error, then passes the message to the callback if one is
 * set.
 */
package com.cyvotia.app284982.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.logging.Logger;
import com.cyvotia.app284982.media.MediaProgressThread;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.remote.IAudioService;
import com.cyvotia.remote.IAudioCallback;

public class AudioService  extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

	NotificationManager notificationManager;

	MediaPlayer mediaPlayer;
	MediaProgressThread progressThread;

	String mediaUrl;
	String previousUrl;
	String title;
	String feedUrl;
	String entryUrl;

	/**
	 * The string resource id doubles as the notification id, so each play or resume replaces the
	 * single notification.
	 */
	int notificationId = R.string.audio_service_started;

	IAudioCallback callback;

	float bufferProgress = 0;
	
	private final IAudioService.Stub binder = new AudioServiceStub(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger logger = LoggerModule.getLogger();
		logger.info("MediaPlayerService onStartCommand");
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}
	
	@Override
	public void onCreate(){
		this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		Logger logger = LoggerModule.getLogger();
		logger.info("MediaPlayerService onDestroy");
		if (this.mediaPlayer != null) {
			try{
				// The player is released when the service is destroyed, and a failure goes through
				// reportError.
				this.mediaPlayer.release();
			} catch (Exception e) {
				this.reportError(e);
			}
		}

		this.cancelNotification();

	}	
	
	public IBinder onBind(Intent arg0) {		
		return this.binder;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		if (this.callback != null) {
			try {
				this.callback.onPrepared();
			} catch (RemoteException e) {
				this.reportError(e);
			}
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		if (this.callback != null) {
			// Only a rising percent is stored and forwarded, as a fraction: 40 becomes 0.4, and a
			// later 35 is dropped. With no callback set, updates are not stored either. The stored
			// value stays a percent, which is what getBufferProgress returns.
			if (this.bufferProgress < percent) {
				try {
					this.bufferProgress = percent;
					this.callback.onBufferingUpdate(percent / 100f);
				} catch (RemoteException e) {
					this.reportError(e);
				}
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		if (this.callback != null) {
			try {
				this.callback.onSeekComplete();
			} catch (RemoteException e) {
				this.reportError(e);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (this.callback != null) {
			try {
				this.callback.onCompletion();
			} catch (RemoteException e) {
				this.reportError(e);
			}
		}
	}

	/**
	 * Logs the exception first, then sends its message to the callback; a RemoteException from
	 * that callback is only logged.
	 */
	final void reportError(Exception exception) {
		ErrorReporter.logException(exception);

		if (this.callback != null) {
			try {
				this.callback.onError(exception.getMessage());
			} catch (RemoteException e) {
				ErrorReporter.logException(e);
			}
		}
	}

	final void cancelNotification() {
		this.notificationManager.cancel(this.notificationId);
	}
	
}
