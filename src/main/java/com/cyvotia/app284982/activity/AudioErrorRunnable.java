/*
 * Runnable that hides the audio callback's progress bar and then shows an error dialog on that
 * callback's activity, using the audio error text from the string resources.
 */
package com.cyvotia.app284982.activity;

import android.view.View;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.util.Dialogs;

final class AudioErrorRunnable implements Runnable {
    private AudioBarCallback audioCallback;

    AudioErrorRunnable(AudioBarCallback callback) {
        audioCallback = callback;
    }

    @Override
    public final void run() {
        audioCallback.progressBar.setVisibility(View.GONE);
        Dialogs.showErrorDialog(audioCallback.activity, audioCallback.activity.getText(R.string.audio_error_message));
    }
}
