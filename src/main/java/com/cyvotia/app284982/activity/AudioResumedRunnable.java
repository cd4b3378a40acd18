/*
 * UI-thread step for a resume event, posted by AudioBarCallback.onResume. Unlike
 * AudioConnectedRunnable, it neither checks isPlaying nor calls showAudioBar, so it changes only
 * the bar's contents and not whether the bar is shown.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted on resume. Hides the spinner and play button and shows pause, the same as
 * AudioStartedRunnable.
 */
final class AudioResumedRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioResumedRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        audioCallback.progressBar.setVisibility(View.GONE);
        audioCallback.playButton.setVisibility(View.GONE);
        audioCallback.pauseButton.setVisibility(View.VISIBLE);
    }
}
