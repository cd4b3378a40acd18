/*
 * Redraws the entry list when a message arrives, but only if the adapter reports idle; otherwise
 * the adapter is just marked dirty and no redraw happens here.
 */
package com.cyvotia.app284982.feed.handlers;

import android.os.Message;

import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.feed.EntryAdapter;
import com.cyvotia.app284982.handler.MessageHandler;

public final class AdapterRefreshHandler implements MessageHandler {
    private EntryAdapter adapter;

    public AdapterRefreshHandler(EntryAdapter entryAdapter) {
        this.adapter = entryAdapter;
    }

    @Override
    public final void handleMessage(BaseActivity baseActivity, Message message) {
        if (this.adapter.isIdle()) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.markDirty();
        }
    }
}
