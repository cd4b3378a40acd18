/*
 * Shows the no-connection state. The slider title and the error text both get the same fixed
 * message, and navigation switches to the error view with the view id and section from the
 * message.
 */
package com.cyvotia.app284982.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.handler.MessageHandler;

public final class NoConnectionHandler implements MessageHandler {
    @Override
    public final void handleMessage(BaseActivity baseActivity, Message message) {
        TextView sliderText = (TextView) baseActivity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) baseActivity.findViewById(R.id.error_text);
        // Unlike ErrorMessageHandler, this handler reads no result code; it uses only the 'view'
        // and 'section' keys, which FeedLoadCallback also writes.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText("No Internet Connection");
        sliderText.setText("No Internet Connection");
        View refreshView = baseActivity.findViewById(R.id.slider_refresh);
        // Hides the progress view and shows the refresh button, so the user can retry.
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        ServiceManager.getInstance().getNavigation().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
