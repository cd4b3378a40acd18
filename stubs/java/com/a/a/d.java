/*
 * Stand-in for the Flurry Analytics agent (com.flurry.android.FlurryAgent) as the app's
 * obfuscated build names it, com.a.a.d. No registry serves a usable jar of it. Only the three
 * calls the app makes are here: onStartSession, onEndSession and onError. Each is logged and
 * recorded in CALLS, so a test can see what reached the agent.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d {

	/** Recorded calls: "start <apiKey>", "end", "error <errorId> <errorClass>". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	private d() {
	}

	/** onStartSession(Context, String apiKey) */
	public static void a(Context context, String apiKey) {
		record("start " + apiKey);
	}

	/** onEndSession(Context) */
	public static void a(Context context) {
		record("end");
	}

	/** onError(String errorId, String message, String errorClass) */
	public static void a(String errorId, String message, String errorClass) {
		record("error " + errorId + " " + errorClass);
	}

	private static void record(String call) {
		Log.i("FlurryStandIn", call);
		CALLS.add(call);
	}
}
