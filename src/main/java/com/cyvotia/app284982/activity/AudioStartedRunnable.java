/*
 * UI-thread step for a start event, posted by AudioBarCallback.onStart. It swaps play for pause
 * and removes the loading spinner, but it does not make the bar itself visible.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted on start. Hides the spinner and play button and shows pause while the audio plays.
 */
final class AudioStartedRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioStartedRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        audioCallback.progressBar.setVisibility(View.GONE);
        audioCallback.playButton.setVisibility(View.GONE);
        audioCallback.pauseButton.setVisibility(View.VISIBLE);
    }
}
