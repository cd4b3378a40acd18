/*
 * Routes a link to the screen its view id selects and keeps a navigation history of the links
 * opened. open routes a new link and pushes it onto the history, unless its id is -101 (message
 * posting screen) or -100 (HTML tab screen). handleLink and reportLoadFailure both pop the history
 * and keep the popped entry as the pending link. Only handleLink routes to that entry again, with
 * isNewLink false, so it is not pushed a second time. getPendingLink returns whichever entry was
 * last pushed or popped.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.feed.FeedLoader;
import com.cyvotia.app284982.history.HistoryEntry;
import com.cyvotia.app284982.history.NavigationHistory;
import com.cyvotia.app284982.messagepostage.MessagePostageActivity;
import com.cyvotia.app284982.phonegap.PhoneGapTabActivity;

public final class ActionModule extends BaseModule {

	/**
	 * Last entry pushed by route or popped by handleLink or reportLoadFailure; stays null until
	 * one of those runs.
	 */
	private HistoryEntry pendingLink;
	private NavigationHistory history;
	
	@Override
	final protected boolean initialize(Context applicationContext) {
		history = new NavigationHistory();
		return true;
	}
	
	/**
	 * Returns false when initialize has not set the history or when pop gives null; otherwise
	 * routes to the popped entry without recording it again.
	 */
	public final boolean handleLink(final BaseActivity activityContext) {
		if (history != null) {
			final HistoryEntry entry = history.pop();
			if (entry != null) {
				pendingLink = entry;
				route(activityContext, entry.key, entry.title, entry.viewId, false);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same pop as handleLink, but only updates the pending link and starts no screen.
	 */
	public final boolean reportLoadFailure() {
		if (history != null) {
			final HistoryEntry entry = history.pop();
			if (entry != null) {
				pendingLink = entry;
				return true;
			}
		}
		return false;
	}
	
	public final void open(final BaseActivity activityContext, final String linkKey, final String linkTitle, int viewId) {
		route(activityContext, linkKey, linkTitle, viewId, true);
	}
	
	/**
	 * isNewLink decides both whether the link is recorded and what the feed and album loaders
	 * receive as their last argument.
	 */
	private final void route(final BaseActivity activityContext, final String linkKey, final String linkTitle, final int viewId, final boolean isNewLink) {
		if (isNewLink) {
			// Links to the message and HTML screens are never recorded, so handleLink can never
			// route back to them.
			if (viewId != -101 && viewId != -100) {
				pendingLink = history.push(linkKey,  linkTitle, viewId);
			}
		}
		switch (viewId) {
			case -101:
				final Intent messageIntent = new Intent(activityContext, MessagePostageActivity.class);
				messageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				messageIntent.putExtra("com.cyvotia.app284982.UiExtra.URL", linkKey);
				activityContext.startActivity(messageIntent);
				break;
			case -100:
				final Intent htmlIntent = new Intent(activityContext, PhoneGapTabActivity.class);
				htmlIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				final Bundle bundle = new Bundle();
				bundle.putString("section", linkTitle);
				htmlIntent.putExtras(bundle);
				activityContext.startActivityForResult(htmlIntent, 0);
				break;
			// Feed and album ids load content through FeedLoader; any id not matched by a case
			// goes to the navigation module.
			case R.id.feedview:
				FeedLoader.getInstance().loadFeed(activityContext, linkKey, linkTitle, isNewLink);
				break;
			case R.id.albumview:
				FeedLoader.loadAlbum(activityContext, linkKey, linkTitle, isNewLink);
				break;
			default:
				// any other view id is handed to the navigation module
				ServiceManager.getInstance().getNavigation().showView(viewId);
				break;
		}
	}

	public final HistoryEntry getPendingLink() {
		return this.pendingLink;
	}
}
