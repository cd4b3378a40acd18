/*
 * Lets other code act on an Android Message on behalf of a BaseActivity.
 */
package com.cyvotia.app284982.handler;

import android.os.Message;

import com.cyvotia.app284982.activity.BaseActivity;

public interface MessageHandler {
	public void handleMessage(BaseActivity activity, Message msg);
}
