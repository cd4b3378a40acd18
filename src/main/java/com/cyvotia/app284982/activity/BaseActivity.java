package com.cyvotia.app284982.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity
{
	/**
	 * Created together with the activity and returned by getHandler.
	 */
	private Handler handler = new MessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which subclasses call after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	
	/**
	 * Each activity can override this method to deal with interesting messages
	 * 
	 * @param m
	 */
	protected void onMessage(Message m) {}

	/**
	 * Returns the handler that belongs to this activity.
	 * @return
	 */
	public final Handler getHandler() {
		return handler;
	}
}
