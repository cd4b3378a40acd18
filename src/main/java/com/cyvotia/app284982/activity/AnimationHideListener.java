/*
 * Animation listener that sets its view to GONE when the animation ends, so the view also gives up
 * its layout space, unlike INVISIBLE.
 */
package com.cyvotia.app284982.activity;

import android.view.View;
import android.view.animation.Animation;

final class AnimationHideListener implements Animation.AnimationListener {
    /**
     * The view to hide, set once by the constructor.
     */
    private View view;

    AnimationHideListener(BaseActivity activity, View view) {
        this.view = view;
    }

    /**
     * Hides the view once the animation has ended. Start and repeat change nothing.
     */
    @Override
    public void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) { }

    @Override
    public void onAnimationStart(Animation arg0) { }
}
