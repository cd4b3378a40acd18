/*
 * URL handler that ignores the URL it is given and opens VideoViewActivityNew with the stored
 * entity's playable video URL in the url extra.
 */
package com.cyvotia.app284982.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284982.web.UrlHandler;
import com.cyvotia.app284982.feed.components.Entity;

final class VideoLaunchCallback implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;
    
    public VideoLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }
    
    @Override
    public final void handle(String url) {            
        // The stored context is used only to build the intent; the activity starts it, so the
        // video screen opens from that activity.
        Intent videoIntent = new Intent(context, VideoViewActivityNew.class);
        videoIntent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(videoIntent);
    }
}
