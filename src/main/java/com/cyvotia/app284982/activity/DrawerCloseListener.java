/*
 * Drawer close listener that passes the image view and its Rect to
 * MainActivity.updateRefreshBounds each time the drawer closes, so the refresh bounds are
 * recomputed after the layout changes.
 */
package com.cyvotia.app284982.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app284982.ui.CustomImageView;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private MainActivity activity;
    private CustomImageView view;
    private Rect rect;

    DrawerCloseListener(MainActivity activity, CustomImageView view, Rect rect) {
        this.activity = activity;
        this.view = view;
        this.rect = rect;
    }

    @Override
    public final void onDrawerClosed() {
        MainActivity.updateRefreshBounds(view, rect);
    }
}
