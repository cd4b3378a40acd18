/*
 * UI-thread step for the end of playback. Only the two buttons change: the bar stays shown and the
 * seek bar is not reset here.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted on completion. Swaps back to the play button and leaves the spinner as it is.
 */
final class AudioCompletedRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioCompletedRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        audioCallback.playButton.setVisibility(View.VISIBLE);
        audioCallback.pauseButton.setVisibility(View.GONE);
    }
}
