/*
 * Ends the loading state by hiding the progress view and showing the refresh control. It then
 * shows an error dialog with the message's 'text' value, the key that FeedLoadCallback.onMessage
 * and onError write.
 */
package com.cyvotia.app284982.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.handler.MessageHandler;
import com.cyvotia.app284982.util.Dialogs;

public final class ToastHandler implements MessageHandler {
    @Override
    public final void handleMessage(BaseActivity baseActivity, Message message) {
        View refreshView = baseActivity.findViewById(R.id.slider_refresh);
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        Dialogs.showErrorDialog(baseActivity, message.getData().getString("text"));
    }
}
