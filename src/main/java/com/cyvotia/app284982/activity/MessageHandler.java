/*
 * Handler that forwards each message it receives to the BaseActivity's onMessage, on the looper of
 * the thread that created the handler.
 */
package com.cyvotia.app284982.activity;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    private BaseActivity activity;

    MessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.onMessage(msg);
    }
}
