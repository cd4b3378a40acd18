package com.cyvotia.app284982.activity;

import android.widget.VideoView;

import com.cyvotia.app284982.media.video.VideoProgressThread;
import com.cyvotia.app284982.modules.LoggerModule;

final class VideoBufferListener extends VideoProgressThread {
    final VideoPreparedListener preparedListener;

    VideoBufferListener(VideoPreparedListener preparedListener, VideoView videoView) {
        super(videoView);
        this.preparedListener = preparedListener;
    }

    @Override
    public final void onProgress(float percent) {
        // percent is a 0–1 fraction here. With max 1000, 0.25 gives 250.
        int progress = (int)(preparedListener.seekBar.getMax() * percent);
        preparedListener.seekBar.setProgress(progress);
    }

    @Override
    public final void onBufferProgress(float percent) {
        LoggerModule.getLogger().info("Video buffer at " + percent);
        // Until the video is ready, keeps showing buffering text while bufferPercent is above 0
        // and the buffer is at most bufferPercent. Otherwise it starts playback, once.
        if(!preparedListener.activity.videoReady && (preparedListener.activity.bufferPercent > 0 && percent <= preparedListener.activity.bufferPercent)){
            // A buffer of 0 to bufferPercent is scaled to 0–100 for display. For example, 4 of 10 shows as 40.
            float bufferAtPercent = percent / preparedListener.activity.bufferPercent;
            float fakePercent = bufferAtPercent * 100f;
            preparedListener.activity.runOnUiThread(
                    new BufferingMessageRunnable(this, fakePercent));
        } else if (!preparedListener.activity.videoReady) {
            VideoViewActivityNew.markVideoReady(preparedListener.activity);
            preparedListener.activity.runOnUiThread(new PlaybackStartRunnable(this));
        }


        // Buffer percent is 0–100 here. With max 1000, 35 gives 350.
        int progress = (int)(preparedListener.seekBar.getMax() * (percent / 100f));
        preparedListener.seekBar.setSecondaryProgress(progress);
    }
}
