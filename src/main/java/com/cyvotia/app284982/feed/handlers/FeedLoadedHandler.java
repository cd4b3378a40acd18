/*
 * Finishes a feed load on the UI side. It reads the feed URL, the list view id and the section
 * view id from the message, swaps the section's progress view for its refresh control and attaches
 * a new scroll listener to the list. It then looks the feed up by URL in the feed service. A found
 * feed is loaded into the adapter and shown; a missing one is logged as an error.
 */
package com.cyvotia.app284982.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.feed.EntryAdapter;
import com.cyvotia.app284982.feed.FeedScrollListener;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.handler.MessageHandler;
import com.cyvotia.app284982.modules.LoggerModule;

import java.util.List;

/**
 * Attaches a cached feed to the list view once loading is done. A negative target view id skips the
 * view switch.
 */
public final class FeedLoadedHandler implements MessageHandler {
    private EntryAdapter adapter;
    private FeedScrollListener scrollListener;
    private int targetViewId;

    public FeedLoadedHandler(EntryAdapter entryAdapter, int targetViewId) {
        this.adapter = entryAdapter;
        this.targetViewId = targetViewId;
    }

    @Override
    public final void handleMessage(BaseActivity baseActivity, Message message) {
        Bundle data = message.getData();
        String url = data.getString("url");
        int viewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");
        LoggerModule.getLogger().info("Feed [" + url + "] loaded");
        // The view id must name an AbsListView, and the section view id must resolve, since
        // sectionView is used without a null check.
        AbsListView absListView = (AbsListView) baseActivity.findViewById(viewId);
        View sectionView = baseActivity.findViewById(sectionViewId);
        // The refresh and progress views are searched for inside the section view and skipped if
        // absent.
        View refreshView = sectionView.findViewById(R.id.slider_refresh);
        if (refreshView != null) {
            refreshView.setVisibility(View.VISIBLE);
        }
        View progressView = sectionView.findViewById(R.id.slider_progress);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        Feed feed = ServiceManager.getInstance().getContentLoader().getFeedService().findFeed(url);
        // Each message builds a new listener that replaces the previous one, and this happens
        // before the lookup, so it is attached even when the feed is missing.
        this.scrollListener = new FeedScrollListener(this.adapter);
        absListView.setOnScrollListener(this.scrollListener);
        if (feed != null) {
            this.adapter.setFeed(feed);
            this.adapter.setFeedUrl(url);
            List entries = feed.getEntries();
            // A null or empty entry list only produces a warning and is still passed to the
            // adapter.
            if (entries == null || entries.size() == 0) {
                LoggerModule.getLogger().warn("No entries for feed [" + url + "]");
            }
            this.adapter.setEntries(entries);
            // The adapter is reset and notified after its new entries are set, and only then
            // attached to the list.
            this.adapter.reset();
            this.adapter.notifyDataSetChanged();
            absListView.setAdapter(this.adapter);
            if (this.targetViewId >= 0) {
                ServiceManager.getInstance().getNavigation().showView(this.targetViewId);
            }
            return;
        }
        // The error view is shown only when targetViewId is not negative, the same gate as on the
        // success path.
        LoggerModule.getLogger().error("No reference for feed [" + url + "]");
        if (this.targetViewId >= 0) {
            ServiceManager.getInstance().getNavigation().showView(R.id.errorview);
        }
    }
}
