/*
 * Shows a screen with a label for the section name, one tab that embeds PhoneGapActivityGroup, an
 * optional ad and a section list. onCreate hands its own launch extras to the tab. When ads are
 * enabled it creates adView and shows it, and LayoutCallback later reads this package-visible
 * field to put the view into ad_marker. The same adView, or null, goes to the
 * PhoneGapFinishHandler for the section list. onDestroy detaches and releases the ad, and Back
 * finishes without animation.
 */
package com.cyvotia.app284982.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.section.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {

    View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations(0);

        // The launch intent must carry extras; when there is no "section" entry, the label keeps
        // the text from its layout.
        String sectionName = getIntent().getExtras().getString("section");
        if (sectionName != null) {
            TextView slideText = (TextView) findViewById(R.id.slider_text);
            slideText.setText(sectionName);
        }

        TabHost tabHost = getTabHost();

        // The tab's activity gets the same extras, so PhoneGapActivityGroup can pass them on to
        // PhoneGapActivity.
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());

        tabHost.addTab(tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources()
                .getDrawable(R.drawable.icon)).setContent(intent));
        tabHost.setCurrentTab(0);

        LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);

        // When ads are off, adView stays null, and the finish handler below is given null.
        if (ServiceManager.getInstance().getAds().isAdsEnabled()) {
            // This is assigned before showAd is called, because the completion callback adds this
            // field's view to adMarker.
            adView = ServiceManager.getInstance().getAds().createAdView(this);

            LayoutCallback callback = new LayoutCallback(this, adMarker);

            ServiceManager.getInstance().getAds().showAd(adView, callback);
        }

        SectionListBinder.setUpSectionList(this, new PhoneGapFinishHandler(this, adView));
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad view before destroying it; only a WebView ad is destroyed.
        if (null != adView) {
            // Taken out of its parent first, so the ad marker no longer holds the view that is
            // being released.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();

        // transition without any animation
        overridePendingTransition(0, 0);
    }
}
