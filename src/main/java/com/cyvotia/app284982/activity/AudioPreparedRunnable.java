/*
 * UI-thread step for a prepared stream. The views switch first and togglePlayback runs last, so
 * the player is driven from the UI thread, as the click listeners drive it.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

/**
 * Posted once the stream is prepared. Shows pause, then toggles playback.
 */
final class AudioPreparedRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioPreparedRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        audioCallback.progressBar.setVisibility(View.GONE);
        audioCallback.playButton.setVisibility(View.GONE);
        audioCallback.pauseButton.setVisibility(View.VISIBLE);
        audioCallback.activity.audioPlayer.togglePlayback();
    }
}
