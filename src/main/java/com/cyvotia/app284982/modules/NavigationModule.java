/*
 * Switches the main content ViewFlipper to a child view by id, with fade animations. It also maps
 * link type names to view ids. initialize succeeds only for an Activity context whose layout
 * contains the flipper. showView looks the flipper up again if it is missing, then shows the child
 * with the requested id and can attach a payload to it.
 */
package com.cyvotia.app284982.modules;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app284982.R;

import java.util.Map;
import java.util.TreeMap;

public final class NavigationModule extends BaseModule {

	/**
	 * "album" and "rss" map to layout ids; "message" and "html" map to -101 and -100, the ids
	 * ActionModule sends to its message and HTML screens.
	 */
	private static final Map viewIds = new TreeMap();
	
	static {
		viewIds.put("album", R.id.albumview);
		viewIds.put("rss", R.id.feedview);
		viewIds.put("message", -101);
		viewIds.put("html", -100);
	}
	
	private Activity activity;
	private ViewFlipper flipper;

	@Override
	protected final boolean initialize(Context applicationContext) {
		boolean initialized = false;
		// An application context that is not an Activity leaves the module uninitialized.
		if (applicationContext instanceof Activity) {
			activity = (Activity) applicationContext;
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
				flipper.setInAnimation(applicationContext, android.R.anim.fade_in);
				flipper.setOutAnimation(applicationContext, android.R.anim.fade_out);
			}
			initialized = flipper != null;
		}
		return initialized;
	}
	
	public final View showView(final int viewId) {
		// Passes a null array, so the view's tag is left unchanged.
		return showView(viewId, null);
	}
	
	public final View showView(final int viewId, final Object... payload) {
		ensureFlipper();
		ensureFlipper();
		final View view = flipper.findViewById(viewId);
		if (payload != null) {
			// The whole varargs array is stored as the view's tag.
			view.setTag(payload);
		}
		final int index = flipper.indexOfChild(view);
		LoggerModule.getLogger().info("Showing view " + viewId +" at index " + index);
		flipper.setDisplayedChild(index);
		return view;
	}
	
	/**
	 * Gives the feed view id for a null or unknown name: "album" gives R.id.albumview, "video"
	 * gives R.id.feedview.
	 */
	public static final int viewIdFor(final String name) {
		if (name != null && viewIds.containsKey(name)) {
			return ((Integer) viewIds.get(name)).intValue();
		}
		return R.id.feedview;
	}
	
	/**
	 * Looks the flipper up again if initialize did not find it, provided an activity was kept.
	 */
	private final void ensureFlipper() {
		if (flipper == null && activity != null) {
			flipper = (ViewFlipper) activity.findViewById(R.id.main_content_flipper);
		}
	}
}
