package com.cyvotia.app284982.activity;

/**
 * Runs on the UI thread so that updateProgress can touch views.
 */
final class VideoUpdateRunnable implements Runnable {
    private VideoProgressTask task;
    VideoUpdateRunnable(VideoProgressTask v) {
        task = v;
    }

    @Override
    public final void run() {
        task.vvan.updateProgress();
    }
}
