/*
 * Animation listener that makes the given view visible as soon as an animation starts, so the view
 * appears while it animates in; the end and repeat events do nothing.
 */
package com.cyvotia.app284982.activity;

import android.view.View;
import android.view.animation.Animation;

final class AnimationShowListener implements Animation.AnimationListener {
    private VideoViewActivityNew activity;
    private View view;

    AnimationShowListener(VideoViewActivityNew activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onAnimationEnd(Animation arg0) { }

    @Override
    public void onAnimationRepeat(Animation arg0) { }

    @Override
    public void onAnimationStart(Animation arg0) {
        view.setVisibility(View.VISIBLE);
    }
}
