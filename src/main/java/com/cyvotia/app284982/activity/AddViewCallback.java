/*
 * Ad callback that, once an ad finishes loading, appends the activity's adView to the given layout
 * and only then makes that layout visible, so the empty layout stays hidden until the ad is in it.
 */
package com.cyvotia.app284982.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app284982.ads.AdCallback;

final class AddViewCallback implements AdCallback { 
    private WebViewActivity activity;
    private LinearLayout layout;

    AddViewCallback(WebViewActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onComplete() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
