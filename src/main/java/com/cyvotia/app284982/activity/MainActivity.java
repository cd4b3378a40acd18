/*
 * Runs the app's main screen and ties the activity lifecycle to ServiceManager. onCreate starts
 * all modules and then the database again, applies the configured screen setup, wires the sliding
 * drawer, refresh icon, ad and list listeners, and opens either the launcher's pending link or the
 * configured default section. Each lifecycle callback forwards first to the manager and then to
 * the database module, while onDestroy stops them in the opposite order and frees the ad view.
 * refreshFeed reloads the current entry through FeedLoader, and onMessage handles title updates
 * itself and sends every other code to the message dispatch module.
 */
package com.cyvotia.app284982.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.AppConfig;
import com.cyvotia.app284982.config.Section;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.FeedLoader;
import com.cyvotia.app284982.feed.loading.FeedLoadCallback;
import com.cyvotia.app284982.feed.listener.FeedItemClickListener;
import com.cyvotia.app284982.gallery.click.AlbumItemClickListener;
import com.cyvotia.app284982.modules.NavigationModule;
import com.cyvotia.app284982.section.SectionItemClickListener;
import com.cyvotia.app284982.section.SectionListBinder;
import com.cyvotia.app284982.ui.CustomImageView;
import com.cyvotia.app284982.util.Dialogs;
import com.cyvotia.app284982.util.NetworkUtils;
import com.cyvotia.app284982.util.Strings;

/**
 * 
 * The main screen of the app. It starts the modules, sets up the sliding drawer
 * used to navigate between sections, the ads and the click listeners, and then
 * opens either the pending link or the default entry.
 * 
 */
public class MainActivity extends BaseActivity {
    /**
     * Stays null when ads are disabled; it is handed to each SectionItemClickListener and shown
     * again on refresh only when set.
     */
    View adView;
    /**
     * Set in onCreate from the slider text view and changed afterwards only by message 10099.
     */
    private TextView titleView;

    /**
     * Fills the rect with the on-screen bounds of the refresh icon, grown by 4 pixels on each side.
     */
    static void updateRefreshBounds(CustomImageView view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        // A negative inset grows the rect, so bounds (100,200)-(148,248) become
        // (96,196)-(152,252).
        rect.inset(-4, -4);
    }

    /**
     * Create the app
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Inflate the XML
            setContentView(R.layout.main);

            // Start all modules
            ServiceManager.getInstance().start(this);
            // The database module gets its own start call after the manager-wide start.
            ServiceManager.getInstance().getDatabase().start(this);

            AppConfig conf = ServiceManager.getInstance().getConfig().getConfigData();
            // The screen setup object applies itself using the value stored beside it in the same
            // config.
            conf.getScreenSetup().apply(this, conf.getScreenSetupValue());

            // Slider
            LinearLayout adMarker = (LinearLayout) findViewById(R.id.ad_marker);
            View textView = findViewById(R.id.slider_text);
            CustomImageView refresh = (CustomImageView) findViewById(R.id.slider_refresh);
            SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
            // The layout, touch, open and close listeners all hold this same Rect object.
            Rect r = new Rect();
            refresh.setOnLayoutListener(new ImageLayoutListener(this, refresh, r));
            drawer.setOnTouchListener(new RefreshTouchListener(this, r));
            drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, refresh, r));
            drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, refresh, r));
            this.titleView = (TextView) textView;

            // When ads are off, no ad view is created and the marker layout is never used.
            if (ServiceManager.getInstance().getAds().isAdsEnabled()) {
                adView = ServiceManager.getInstance().getAds().createAdView(this);
                MainLayoutCallback callback = new MainLayoutCallback(this, adMarker);
                ServiceManager.getInstance().getAds().showAd(adView, callback);
            }

            // SET UP CLICK LISTENERS
            ((GridView) findViewById(R.id.albumview)).setOnItemClickListener(new AlbumItemClickListener(this));
            ((ListView) findViewById(R.id.feedview)).setOnItemClickListener(new FeedItemClickListener(this));
            SectionItemClickListener sectionListener = new SectionItemClickListener(this, adView);

            SectionListBinder.setUpSectionList(this, sectionListener);

            // The progress icon replaces the refresh icon before any content is opened.
            showProgress();

            // getPendingLink is called again for each field, so the key, title and view id come
            // from separate calls to the launcher.
            if (ServiceManager.getInstance().getLauncher().getPendingLink() != null) {
                ServiceManager.getInstance().getLauncher().open(
                        this,
                        ServiceManager.getInstance().getLauncher().getPendingLink().key,
                        ServiceManager.getInstance().getLauncher().getPendingLink().title,
                        ServiceManager.getInstance().getLauncher().getPendingLink().viewId);
            } else {
                Section defaultSection = ServiceManager.getInstance().getConfig().getConfigData().getDefaultSection();
                ServiceManager.getInstance().getNavigation();
                // The view id comes from the section's type through a static lookup, so the
                // default section opens in the view that matches its kind.
                int viewId = NavigationModule.viewIdFor(defaultSection.getType());
                ServiceManager.getInstance().getLauncher().open(this, defaultSection.getId(), defaultSection.getTitle(), viewId);
            }
        } catch (Exception e) {
            // Any failure ends setup at that point and is only logged, leaving the activity with
            // whatever was already wired.
            ErrorReporter.logException(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The HTML screen's section list hands back the chosen position; Back gives no data.
        if (data != null) {
            // resultCode is passed as both the position and the id, with no parent or row view, so
            // a result of 2 acts like a click at position 2.
            new SectionItemClickListener(this, adView).onItemClick(null, null, resultCode, resultCode);
        }
    }

    @Override
    protected final void onMessage(Message msg) {
        // A title that Strings.isBlank rejects leaves the current title in place.
        if (msg.what == 10099) {
            String newTitle = msg.getData().getString("text");

            if (!Strings.isBlank(newTitle)) {
                titleView.setText(newTitle);
            }

        } else {
            // All other message codes go to the message dispatch module.
            ServiceManager.getInstance().getMessageDispatch().handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Tear down the app entirely.
        try {
        	// The database module is stopped before the manager, the reverse of the order in onCreate.
        	ServiceManager.getInstance().getDatabase().stop(this);
            // After this the manager's registry is empty, so the next getInstance call registers
            // new modules.
            ServiceManager.getInstance().stop(this);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // The ad view is removed from its parent, a WebView ad is destroyed, and the field is
        // cleared so it cannot be used again.
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            if (adView instanceof WebView) {
                ((WebView) adView).destroy();
            }
            adView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Each lifecycle forwarder catches module exceptions so that the required super call
            // still runs; Android throws if a subclass skips it.
            ServiceManager.getInstance().onPause(this);
            ServiceManager.getInstance().getDatabase().onPause(this);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            ServiceManager.getInstance().onResume(this);
            ServiceManager.getInstance().getDatabase().onResume(this);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        try {
            ServiceManager.getInstance().onForeground(this);
            ServiceManager.getInstance().getDatabase().onForeground(this);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
            ServiceManager.getInstance().onBackground(this);
            ServiceManager.getInstance().getDatabase().onBackground(this);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Called when the user presses back
        SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);

        // Closing the drawer does not consume the press, so the launcher still gets a chance to
        // handle it below.
        if (drawer != null && drawer.isOpened()) {
            drawer.animateClose();
        }

        // Handle the link if possible
        if (!ServiceManager.getInstance().getLauncher().handleLink(this)) {
            super.onBackPressed();
        }
    }

    // Override and create the context menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    @Override
    public void overridePendingTransition(int enter_anim, int exit_anim) {
        // Both arguments are ignored, so every transition requested on this activity runs without
        // animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Only the sections and refresh items report handled; any other item returns false without
        // calling super.
        switch (item.getItemId()) {
            case R.id.mnu_sections: {
                // open sections
                SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);

                if (drawer != null) {
                    drawer.animateOpen();
                }

                handled = true;
            }
            break;
            case R.id.mnu_refresh: {
                refreshFeed();
                handled = true;
            }
            break;
        }

        return handled;
    }

    final void refreshFeed() {
        // When offline, only an error dialog appears and the progress icon is left as it was.
        if (NetworkUtils.isOnline(this)) {
            showProgress();

            String entryId;
            String entryTitle;

            if (ServiceManager.getInstance().getLauncher().getPendingLink() != null) {
                entryId = ServiceManager.getInstance().getLauncher().getPendingLink().key;
                entryTitle = ServiceManager.getInstance().getLauncher().getPendingLink().title;
            }

            else {
                Section defaultSection = ServiceManager.getInstance().getConfig().getConfigData().getDefaultSection();
                entryId = defaultSection.getId();
                entryTitle = defaultSection.getTitle();
            }

            // The entry id, whether it comes from the pending link or the default section, has to
            // be a key of the section map for getType to have a section to read.
            Section section = ServiceManager.getInstance().getConfig().getConfigData().getSectionMap().get(entryId);
            String type = section.getType();
            FeedLoadCallback callback;

            // An album section loads into the album grid with code 10003; any other type loads
            // into the feed list with code 10001, and both use 10007 and false.
            if (type.equals("album")) {
                callback = new FeedLoadCallback(this, entryId, entryTitle, R.id.albumview, 10003, 10007, false);
            } else {
                callback = new FeedLoadCallback(this, entryId, entryTitle, R.id.feedview, 10001, 10007, false);
            }

            FeedLoader client = FeedLoader.getInstance();
            client.fetchFeed(this, entryId, callback);

            // The existing ad view is shown again with no callback, so the layout callback from
            // onCreate is not reused here.
            if (adView != null) {
                ServiceManager.getInstance().getAds().showAd(adView, null);
            }
        } else {
            Dialogs.showErrorDialog(this, "No Internet Connection");
        }
    }

    /**
     * Swaps the refresh icon with the progress icon on the slider
     */
    private final void showProgress() {
        View refreshButton = findViewById(R.id.slider_refresh);
        View progress = findViewById(R.id.slider_progress);

        progress.setVisibility(View.VISIBLE);
        // GONE removes the refresh icon from the layout as well as from sight.
        refreshButton.setVisibility(View.GONE);
    }
}
