/*
 * Dispatches Android Messages to handlers chosen by the message's what code. initialize builds one
 * feed adapter and one gallery adapter, each with its own image callback, and registers them with
 * the handlers. For each adapter, the loaded handler and the refresh handler share that same
 * adapter. Codes with no handler are reported back to the caller as unhandled.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.feed.FeedEntryAdapter;
import com.cyvotia.app284982.feed.handlers.AdapterRefreshHandler;
import com.cyvotia.app284982.feed.handlers.ErrorMessageHandler;
import com.cyvotia.app284982.feed.handlers.FeedLoadedHandler;
import com.cyvotia.app284982.feed.handlers.NoConnectionHandler;
import com.cyvotia.app284982.feed.handlers.ToastHandler;
import com.cyvotia.app284982.gallery.ThumbnailFeedAdapter;
import com.cyvotia.app284982.gallery.callback.ContextRefreshCallback;
import com.cyvotia.app284982.handler.MessageHandler;
import com.cyvotia.app284982.image.callback.ImageLoadCallback;

import java.util.Map;
import java.util.TreeMap;

public final class MessageDispatchModule extends BaseModule {

	/**
	 * Keys are boxed message codes; stays null until initialize runs.
	 */
	private Map handlers;
	
	@Override
	protected final boolean initialize(Context applicationContext) {
		handlers = new TreeMap();
		ImageLoadCallback thumbnailCallback = new ImageLoadCallback(applicationContext);
		ContextRefreshCallback galleryCallback = new ContextRefreshCallback(applicationContext);
		
		FeedEntryAdapter feedAdapter = new FeedEntryAdapter(applicationContext, thumbnailCallback);
		ThumbnailFeedAdapter galleryAdapter = new ThumbnailFeedAdapter(applicationContext, galleryCallback);
		
		// 10001 and 10003 deliver loaded feeds to the feed and album views. 10004 and 10005
		// refresh the same two adapters.
		handlers.put(10001, new FeedLoadedHandler(feedAdapter, R.id.feedview));
		handlers.put(10003, new FeedLoadedHandler(galleryAdapter, R.id.albumview));
		
		handlers.put(10004, new AdapterRefreshHandler(feedAdapter));
		handlers.put(10005, new AdapterRefreshHandler(galleryAdapter));
		
		// 10006 to 10008 handle the error message, toast and no-connection cases; 10002 has no
		// handler.
		handlers.put(10006, new ErrorMessageHandler());
		handlers.put(10007, new ToastHandler());
		
		handlers.put(10008, new NoConnectionHandler());
		return true;
	}

	/**
	 * Returns false before initialize or when no handler is registered for message.what, so the
	 * caller can handle the message itself.
	 */
	public final boolean handleMessage(BaseActivity activity, Message message) {
		if (handlers != null) {
			MessageHandler handler = (MessageHandler) handlers.get(message.what);
			if (handler != null) {
				handler.handleMessage(activity, message);
				return true;
			}
		}
		return false;
	}
}
