/*
 * Touch listener that starts a feed refresh when a press lands inside the refresh Rect. It checks
 * only ACTION_DOWN and uses raw screen coordinates, so the Rect must hold screen coordinates too.
 */
package com.cyvotia.app284982.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app284982.modules.LoggerModule;

final class RefreshTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    private Rect rect;
    RefreshTouchListener(MainActivity activity, Rect touchExtents) {
        this.activity = activity;
        this.rect = touchExtents;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(LoggerModule.getLogger().isEnabled()) {
                LoggerModule.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
            }
            if(this.rect.contains((int)event.getRawX(), (int)event.getRawY())){
                if(LoggerModule.getLogger().isEnabled()) {
                    LoggerModule.getLogger().debug("Refresh touched");
                }
                activity.refreshFeed();
                // Returning true consumes the press. Any other action, or a press outside the
                // Rect, returns false so the view handles it normally.
                return true;
            }
        }
        return false;
    }
}
