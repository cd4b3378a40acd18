/*
 * First half of the hide-controls timer. Each run posts a HideControlsRunnable, which reads the
 * activity back from this task.
 */
package com.cyvotia.app284982.activity;

import java.util.TimerTask;

/**
 * Timer tick. Timer tasks run off the UI thread, so hiding the controls is posted to it.
 */
final class HideControlsTask extends TimerTask {
    final VideoViewActivityNew activity;

    HideControlsTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new HideControlsRunnable(this));
    }
}
