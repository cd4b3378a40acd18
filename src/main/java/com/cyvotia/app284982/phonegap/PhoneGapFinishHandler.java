package com.cyvotia.app284982.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.section.SectionItemClickListener;

public final class PhoneGapFinishHandler extends SectionItemClickListener {

    public PhoneGapFinishHandler(Activity activity, View adView) {
        super(activity, adView);
    }

    @Override
    protected final void openSection(Section section, int position) {
        // The data, present only here, tells position 0 from Back's RESULT_CANCELED.
        activity.setResult(position, new Intent());
        activity.finish();

        // transition without any animation
        activity.overridePendingTransition(0, 0);
    }
}
