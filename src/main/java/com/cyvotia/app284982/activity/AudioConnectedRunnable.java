/*
 * UI-thread step for a connect event. It reads the player's state when it runs, not when the event
 * fired.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted on connect. The bar changes only if the player already reports playing; otherwise the
 * views are left untouched.
 */
final class AudioConnectedRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioConnectedRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        boolean isPlaying = audioCallback.activity.audioPlayer.isPlaying();

        if(isPlaying) {
            // The bar is shown before its buttons are set, so it appears already in the playing
            // state.
            audioCallback.activity.showAudioBar();
            audioCallback.playButton.setVisibility(View.GONE);
            audioCallback.progressBar.setVisibility(View.GONE);
            audioCallback.pauseButton.setVisibility(View.VISIBLE);

        }
    }
}
