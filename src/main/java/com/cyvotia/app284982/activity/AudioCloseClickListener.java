/*
 * Click handler for the audio bar's close control. It only hides the bar through the activity;
 * playback is not stopped here.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

final class AudioCloseClickListener implements View.OnClickListener {
    private WebViewActivity activity;

    AudioCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hides the audio bar. Ignored when it is already hidden.
        if(activity.audioBarShown) {
            activity.hideAudioBar();
        }
    }
}
