package com.cyvotia.app284982.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app284982.config.CachedEntry;
import com.cyvotia.app284982.section.SectionItemClickListener;

public final class PhoneGapFinishHandler extends SectionItemClickListener {

    public PhoneGapFinishHandler(Activity activity, View adView) {
        super(activity, adView);
    }

    @Override
    protected final void openSection(CachedEntry s, int position) {
        activity.setResult(position);
        activity.finish();

        // transition without any animation
        activity.overridePendingTransition(0, 0);
    }
}
