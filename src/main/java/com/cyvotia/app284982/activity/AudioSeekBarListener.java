/*
 * Seek bar listener for the audio bar of a WebViewActivity, active only while the bar is shown.
 * Touching the bar sets audioBarBusy. Releasing it seeks the audio player to the chosen spot,
 * capped at the buffered part, and then clears audioBarBusy.
 */
package com.cyvotia.app284982.activity;

import android.widget.SeekBar;

import com.cyvotia.app284982.modules.LoggerModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private WebViewActivity activity;

    AudioSeekBarListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if(activity.audioBarShown) {
            activity.audioBarBusy = true;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if(activity.audioBarShown) {
            int progress = seekBar.getProgress();
            LoggerModule.getLogger().info("Seek bar is at " + progress);

            // Example: progress 60 of max 100 gives 0.6, or 60 percent. If 40 percent is buffered,
            // the cap gives 0.4, so a duration of 200000 seeks to 80000.
            float sPercent = (float) progress / seekBar.getMax();

            float loadedPercent;
            // Don't let the seekbar go past the buffered (actually loaded) part
            if((int)(sPercent * 100) > activity.audioPlayer.getBufferedPercent()){
                loadedPercent = activity.audioPlayer.getBufferedPercent() / 100f;
            } else {
                loadedPercent = sPercent;
            }

            int seekPos = (int)(loadedPercent * activity.audioPlayer.getDuration());
            LoggerModule.getLogger().info("MediaPlayer seeking to " + seekPos);
            activity.audioPlayer.seek(seekPos);

            activity.audioBarBusy = false;
        }
    }
}
