package com.cyvotia.app284982.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app284982.activity.WebViewActivity;
import com.cyvotia.app284982.feed.FeedEntryAdapter;
import com.cyvotia.app284982.feed.components.Entity;

/**
 * Listener that responds to clicks in a list of feed entries.
 * The clicked entry is opened in a WebViewActivity.
 */
public final class FeedItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;

    public FeedItemClickListener ( Context context ) {
        this.context = context;
    }

    /**
     * perform actions upon list item click
     *
     * @param parent   AdapterView where the click happened
     * @param view     View that was clicked within the AdapterView
     * @param position position of the View in the AdapterView
     * @param id       row id of the clicked item
     */
    @Override
    public final void onItemClick ( AdapterView parent, View view, int position, long id ) {
        // The list must be backed by a FeedEntryAdapter, or a ClassCastException is thrown.
        FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();

        Intent intent = new Intent(context, WebViewActivity.class);
        // The feed URL is always passed. entry_url is added only when the clicked position yields
        // an entity.
        intent.putExtra("url", adapter.getFeedUrl());

        // The click position is used directly as the index into the adapter's feed.
        Entity entity = adapter.getFeed().get(position);
        if(entity != null) {
            intent.putExtra("entry_url", entity.getUrl());
        }

        context.startActivity(intent);
    }

}
