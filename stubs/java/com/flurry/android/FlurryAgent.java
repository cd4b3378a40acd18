/*
 * Stand-in for the Flurry Analytics agent. The served library (com.flurry.android:analytics, an
 * AAR) no longer has onStartSession(Context, String), which the app calls. Only the three calls
 * the app makes are here: onStartSession, onEndSession and onError. Each is logged and recorded
 * in CALLS, so a test can see what reached the agent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FlurryAgent {

	/** Recorded calls: "start <apiKey>", "end", "error <errorId> <errorClass>". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		record("start " + apiKey);
	}

	public static void onEndSession(Context context) {
		record("end");
	}

	public static void onError(String errorId, String message, String errorClass) {
		record("error " + errorId + " " + errorClass);
	}

	private static void record(String call) {
		Log.i("FlurryStandIn", call);
		CALLS.add(call);
	}
}
