/*
 * Bridges player events to the audio bar of a WebViewActivity. State events (start, resume,
 * connect, prepare, pause, completion, error) each post a small Runnable that reads the views
 * through this object's fields. Progress and buffer events go instead as messages to the
 * activity's Handler. The class reads the activity's audioBarBusy flag, audioSeekBar and
 * audioPlayer, so these must exist before events arrive.
 */
package com.cyvotia.app284982.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.media.audio.AudioListener;

/**
 * Relays audio player events to the audio bar. View changes are posted with runOnUiThread so they
 * run on the UI thread.
 */
final class AudioBarCallback implements AudioListener {
    /**
     * Package-private and final so that the posted Runnables can read the activity and the views
     * directly.
     */
    final WebViewActivity activity;
    final ProgressBar progressBar;
    final ImageView playButton;
    final ImageView pauseButton;

    AudioBarCallback(WebViewActivity activity, ProgressBar progressBar, ImageView playButton, ImageView pauseButton) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
    }

    @Override
    public final void onStart() {
        activity.runOnUiThread(new AudioStartedRunnable(this));
    }

    @Override
    public final void onResume() {
        activity.runOnUiThread(new AudioResumedRunnable(this));
    }

    @Override
    public final void onConnected() {
        activity.runOnUiThread(new AudioConnectedRunnable(this));
    }

    @Override
    public final void onProgress(float percent) {
        // Skipped while the user drags the seek bar, so progress updates don't fight the thumb.
        if(!activity.audioBarBusy) {
            // percent is a 0–1 fraction and the result is rounded up. With max 100, 0.425 gives
            // 43.
            int loadValue = (int)Math.ceil(activity.audioSeekBar.getMax() * percent);
            // Message.obtain takes a pooled message instead of allocating a new one on every
            // progress tick.
            Message msg = Message.obtain();
            // 10001 carries playback progress and 10002 carries buffer progress. Both send the
            // seek bar value under the "progress" key.
            msg.what = 10001;
            msg.getData().putInt("progress", loadValue);
            activity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public final void onPrepared() {
        activity.runOnUiThread(new AudioPreparedRunnable(this));
    }

    @Override
    public final void onPause() {
        activity.runOnUiThread(new AudioPausedRunnable(this));
    }

    @Override
    public final void onError(String errorMsg) {
        // The error is logged before the error dialog is shown.
        ErrorReporter.logException(new Exception(errorMsg));
        activity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public final void onBufferUpdate(float percent) {
        // Unlike onProgress, buffer updates are sent even while the bar is being dragged.
        int loadValue = (int)Math.ceil(activity.audioSeekBar.getMax() * percent);
        Message msg = Message.obtain();
        // Same rounding as onProgress, so any nonzero fraction shows at least 1: with max 100,
        // 0.001 gives ceil(0.1) = 1.
        msg.what = 10002;
        msg.getData().putInt("progress", loadValue);
        activity.getHandler().sendMessage(msg);
    }

    @Override
    public final void onCompletion() {
        // Completion only swaps the buttons through AudioCompletedRunnable; the seek bar keeps the
        // last value sent to it.
        activity.runOnUiThread(new AudioCompletedRunnable(this));
    }
}
