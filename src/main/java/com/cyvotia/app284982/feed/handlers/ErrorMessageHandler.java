/*
 * Puts the screen into its error state for a failed load. The error text comes from ResultMessages
 * for the message's result code, and the slider title gets a fixed text. The progress view is
 * hidden and the refresh control is shown. Navigation then switches to the error view, passing the
 * view id and section from the bundle.
 */
package com.cyvotia.app284982.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.cache.ResultMessages;
import com.cyvotia.app284982.handler.MessageHandler;

public final class ErrorMessageHandler implements MessageHandler {
    @Override
    public final void handleMessage(BaseActivity baseActivity, Message message) {
        TextView sliderText = (TextView) baseActivity.findViewById(R.id.slider_text);
        TextView errorText = (TextView) baseActivity.findViewById(R.id.error_text);
        int result = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");
        errorText.setText(ResultMessages.getMessage(baseActivity, result));
        sliderText.setText("Aw Snap!");
        View refreshView = baseActivity.findViewById(R.id.slider_refresh);
        baseActivity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        ServiceManager.getInstance().getNavigation().showView(R.id.errorview, Integer.valueOf(viewId), section);
    }
}
