/*
 * URL handler that ignores the URL itself and opens MapViewActivity for the stored entity, passing
 * its latitude, longitude and title as the lat, long and caption extras.
 */
package com.cyvotia.app284982.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app284982.web.UrlHandler;
import com.cyvotia.app284982.feed.components.Entity;

final class MapLaunchCallback implements UrlHandler {
    private WebViewActivity activity;
    private Entity entity;
    private Context context;
    
    public MapLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }
    
    @Override
    public final void handle(String url) {
        // The stored context is used only to build the intent; the activity is the one that starts
        // it.
        Intent mapIntent = new Intent(context, MapViewActivity.class);
        mapIntent.putExtra("lat", entity.getGeoPointLat());
        mapIntent.putExtra("long", entity.getGeoPointLong());
        mapIntent.putExtra("caption", entity.getTitle());
        activity.startActivity(mapIntent);
    }
}
