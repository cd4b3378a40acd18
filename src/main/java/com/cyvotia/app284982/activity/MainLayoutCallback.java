/*
 * Ad callback for MainActivity that adds the loaded adView to the given layout and shows that
 * layout. It then raises the bottom margin of the main content flipper by 50 dp, so the content
 * ends above the ad rather than under it.
 */
package com.cyvotia.app284982.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ads.AdCallback;
import com.cyvotia.app284982.util.Dimens;

final class MainLayoutCallback implements AdCallback {
    private MainActivity activity;
    private LinearLayout layout;

    MainLayoutCallback(MainActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onComplete() {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);
        ViewGroup contentFlipperBlock = (ViewGroup)activity.findViewById(R.id.main_content_flipper);
        FrameLayout.LayoutParams flipperParams = (FrameLayout.LayoutParams) contentFlipperBlock.getLayoutParams();
        // The 50 dp is added to the current margin, so each extra call pushes the content up by
        // another 50 dp.
        flipperParams.bottomMargin = flipperParams.bottomMargin + Dimens.dpToPx(50);
        contentFlipperBlock.setLayoutParams(flipperParams);
    }
}
