/*
 * Full-screen landscape video player for the URL passed as the "url" extra. onCreate wires this
 * package's listener classes to the views, and setVideoURI starts preparing; the prepared listener
 * then starts progressThread. Controls fade out five seconds after the last touch, seek or resume,
 * through HideControlsTask on hideTimer, and a touch fades them back in. The listeners read and
 * change the package-visible fields controlsVisible, videoReady, progressThread and playButton.
 * onDestroy stops the thread, the timer, the video and the audio player.
 */
package com.cyvotia.app284982.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.media.audio.AudioPlayer;
import com.cyvotia.app284982.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

public class VideoViewActivityNew extends BaseActivity {
	
	VideoView videoView;
    /**
     * Holds the one pending hide task. cancelHide cancels it before scheduleHide queues a new one,
     * so only the latest countdown can fire.
     */
    private HideControlsTask hideTask;
	VideoProgressThread progressThread;
	AudioPlayer audioPlayer;
	
	/**
	 * Formats numbers with no fraction digits, so 12.7 becomes "13".
	 */
	final NumberFormat timeFormat = new DecimalFormat("#0");
	
	/**
	 * Starts true, so showControls does nothing until the first hide has run.
	 */
	boolean controlsVisible = true;
	/**
	 * A daemon timer, so a pending hide does not keep the process alive. Its tasks run on the
	 * timer's own thread.
	 */
	private final Timer hideTimer = new Timer(true);
	private final int hideDelay = 5000;
	/**
	 * Set by markVideoReady. PlayPauseClickListener ignores taps until then, and onDestroy clears
	 * it.
	 */
	boolean videoReady = false;
	float bufferPercent = 0f;
	
	ImageButton playButton = null;
	
	// marks the video as ready for play/pause
	static boolean markVideoReady(VideoViewActivityNew activity) {
		activity.videoReady = true;
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
        setContentView(R.layout.videoview);

        audioPlayer = new AudioPlayer();
        // The callback releases this player on connect if it is already playing.
        audioPlayer.init(this, null, null, null, null, new AudioPlayerCallback(this));
        
        // Buffer threshold, read once from the configured settings under "video.buffer.percent".
        bufferPercent = ServiceManager.getInstance().getConfig().getSettings().getFloat("video.buffer.percent");
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        
        SeekBar videoProgress = (SeekBar)findViewById(R.id.video_progress);
        playButton = (ImageButton)findViewById(R.id.btn_video_play);
        Button backButton = (Button)findViewById(R.id.btn_video_back);

        Uri videoUri = Uri.parse(getIntent().getExtras().getString("url"));

        // The dialog is indeterminate and cancelable; cancelling it finishes the activity through
        // VideoCancelListener.
        final ProgressDialog loadDialog = ProgressDialog.show(this, "", "Loading...", true, true);
        loadDialog.setOnCancelListener(new VideoCancelListener(this));
        
        videoView  = ((VideoView)findViewById(R.id.video_surface));
        videoView.setKeepScreenOn(true);
        videoView.setOnErrorListener(new VideoErrorListener(this, loadDialog));

        playButton.setOnClickListener(new PlayPauseClickListener(this));

        
        
        //on back button press move to previous page
        backButton.setOnClickListener(new BackClickListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, videoProgress, loadDialog));
        
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));

        // set the video and start prepare
        videoView.setVideoURI(videoUri);
        
        videoProgress.setOnSeekBarChangeListener(new VideoSeekListener(this));
    }

	@Override
	protected void onDestroy() {
		// The progress thread is null if the video never reached the prepared state.
		if (progressThread != null) {
			progressThread.stopUpdates();
		}
		
		// A cancelled Timer throws IllegalStateException on schedule, so later scheduleHide calls
		// must skip it.
		hideTimer.cancel();
		
		if (videoView != null) {
			videoView.stopPlayback();
		}
		
		if (audioPlayer != null) {
			audioPlayer.unbind();
		}
		
		videoReady = false;
		
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        if (videoView != null) {
        	videoView.pause();
        	// The icon is reset to play, so the button matches the paused video when the user
        	// returns.
        	playButton.setImageResource(R.drawable.play_icon);
        }
        
        super.onPause();
    }
    
	@Override
	protected void onResume() {
		// Each resume shows the controls and starts a fresh five-second hide countdown.
		showControls();
		scheduleHide();
		
		super.onResume();
	}
	
	final void cancelHide() {
    	if (hideTask != null) {
    		hideTask.cancel();
    	}
    }
    
    final void scheduleHide() {
    	cancelHide();
    	// The timer is cancelled at destroy, so a playback start posted before it schedules nothing.
    	if (!isDestroyed()) {
    		hideTask = new HideControlsTask(this);
    		hideTimer.schedule(hideTask, hideDelay);
    	}
    }

    final void showControls() {
    	if (!controlsVisible) {
	    	View view = findViewById(R.id.video_controls);
	    	View navView = findViewById(R.id.video_navigation);
	    	
	    	fadeIn(view);
	    	fadeIn(navView);
	    	
	    	controlsVisible = true;
    	}
    }

    /**
     * Static and takes the activity explicitly. It does nothing when the controls are already
     * hidden, so repeated calls start no extra fade.
     */
    static void hideControls(VideoViewActivityNew activity) {
    	if (activity.controlsVisible) {
	    	View view = activity.findViewById(R.id.video_controls);
	    	View navView = activity.findViewById(R.id.video_navigation);
	    	
	    	activity.fadeOut(view);
	    	activity.fadeOut(navView);
	    	
	    	activity.controlsVisible = false;
    	}
    }

    private final void fadeIn(View view) {
    	// Brings the view above the video surface in its parent before fading it in.
    	view.getParent().bringChildToFront(view);
    	
    	Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    	animation.reset();
    	animation.setAnimationListener(new AnimationShowListener(this, view));
    	// Fill-after keeps the end state of the animation, so the view stays fully visible once
    	// the fade ends.
    	animation.setFillAfter(true);
    	
    	view.startAnimation(animation);
    }
    
    /**
     * Same as fadeIn but without reordering the view; fill-after keeps the view transparent when
     * the fade ends.
     */
    final void fadeOut(View view) {
    	Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    	animation.reset();    	
    	animation.setAnimationListener(new AnimationHideListener(this, view));
    	animation.setFillAfter(true);
    	
    	view.startAnimation(animation);
    }
}
