package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.R;

/**
 * Dismisses the buffering dialog first, then starts the video. It then shows the controls,
 * schedules their hiding, and switches to the pause icon.
 */
final class PlaybackStartRunnable implements Runnable {
    private VideoBufferListener owner;

    PlaybackStartRunnable(VideoBufferListener audioListener) {
        owner = audioListener;
    }

    @Override
    public final void run() {
        owner.audioBar.dialog.dismiss();
        owner.audioBar.activity.videoView.start();
        owner.audioBar.activity.showControls();
        owner.audioBar.activity.scheduleHide();
        owner.audioBar.activity.playButton.setImageResource(R.drawable.pause_icon);
    }

}
