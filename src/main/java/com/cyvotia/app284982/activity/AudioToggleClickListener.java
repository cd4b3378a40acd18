/*
 * Click listener that toggles play and pause on the WebViewActivity's audio player, but only while
 * the audio bar is shown; at any other time clicks are ignored.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

final class AudioToggleClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    AudioToggleClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if(activity.audioBarShown) {
            activity.audioPlayer.togglePlayback();
        }
    }
}
