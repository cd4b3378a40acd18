/*
 * Second half of the hide-controls timer. HideControlsTask posts this, and it calls hideControls
 * for the task's activity.
 */
package com.cyvotia.app284982.activity;

/**
 * Runs on the UI thread so that hideControls can touch views.
 */
final class HideControlsRunnable implements Runnable {
    private HideControlsTask task;
    HideControlsRunnable(HideControlsTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        VideoViewActivityNew.hideControls(task.activity);
    }
}
