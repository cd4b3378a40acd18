package com.cyvotia.app284982.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app284982.ads.AdCallback;

/**
 * Shows the activity's ad view once the ad has loaded.
 */
final class LayoutCallback implements AdCallback {

    private PhoneGapTabActivity activity;
    private LinearLayout layout;

    LayoutCallback(PhoneGapTabActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onComplete() {
        // Reads adView when loading completes, so the field must still be set at that point.
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
