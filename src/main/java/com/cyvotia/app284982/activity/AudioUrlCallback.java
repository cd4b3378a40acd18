/*
 * URL handler that shows the audio bar and loads the entry's playable audio. If the player is
 * playing a different URL, or has no current URL, it is released first. When the player is idle or
 * was switched, the bar shows a spinner instead of the play and pause buttons, both seek bar
 * progress values go back to 0, and the player reloads.
 */
package com.cyvotia.app284982.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.web.UrlHandler;

final class AudioUrlCallback implements UrlHandler {
    private WebViewActivity activity;

    AudioUrlCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handle(String url) {
        activity.showAudioBar();
        boolean isPlaying = activity.audioPlayer.isPlaying();
        String curAudioUrl = activity.audioPlayer.getCurrentUrl();
        boolean differentUrl =
                curAudioUrl == null || !activity.entry.getPlayableAudioUrl().equals(curAudioUrl);
        boolean playingDifferent = isPlaying && differentUrl;
        if(playingDifferent){
            activity.audioPlayer.release();
        }
        // An idle player reloads even when its URL matches; only playback of the same URL already
        // in progress is left untouched.
        if(!isPlaying || playingDifferent) {
            View audioBar = activity.findViewById(R.id.audio_player);

            ImageView playButton = audioBar.findViewById(R.id.audiobar_play);
            ImageView pauseButton = audioBar.findViewById(R.id.audiobar_pause);
            ProgressBar spinner = audioBar.findViewById(R.id.audiobar_spinner);

            spinner.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);
            activity.audioPlayer.reload();
        }
    }
}
