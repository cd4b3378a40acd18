/*
 * Layout listener that passes the image view and its Rect to MainActivity.updateRefreshBounds
 * whenever the view reports a layout, so the refresh bounds follow the view's new position.
 */
package com.cyvotia.app284982.activity;

import android.graphics.Rect;

import com.cyvotia.app284982.ui.CustomImageView;

final class ImageLayoutListener implements CustomImageView.OnLayoutListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    ImageLayoutListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onLayout() {
        MainActivity.updateRefreshBounds(view, rect);
    }
}
