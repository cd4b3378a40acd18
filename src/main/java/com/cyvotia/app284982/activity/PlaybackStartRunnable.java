/*
 * Runnable run on the UI thread once buffering is done. It dismisses the buffering dialog, starts
 * the video, shows the controls, schedules them to hide again, and switches the play button to the
 * pause icon.
 */
package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.R;

final class PlaybackStartRunnable implements Runnable {
    private VideoBufferListener owner;

    PlaybackStartRunnable(VideoBufferListener bufferListener) {
        owner = bufferListener;
    }

    @Override
    public final void run() {
        owner.preparedListener.dialog.dismiss();
        owner.preparedListener.activity.videoView.start();
        owner.preparedListener.activity.showControls();
        owner.preparedListener.activity.scheduleHide();
        owner.preparedListener.activity.playButton.setImageResource(R.drawable.pause_icon);
    }

}
