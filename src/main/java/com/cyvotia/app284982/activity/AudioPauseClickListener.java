/*
 * Click handler for the pause button. It only asks the player to pause; AudioPausedRunnable swaps
 * the buttons once the pause event arrives.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

final class AudioPauseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    AudioPauseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Pauses playback. Ignored unless the audio bar is shown.
        if(activity.audioBarShown) {
            activity.audioPlayer.pause();
        }
    }
}
