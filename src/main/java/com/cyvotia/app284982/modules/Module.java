/*
 * The lifecycle every module follows. start and stop bracket its use, and the four hooks relay the
 * app's foreground, background, pause and resume events.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Module {
	/**
	 * May throw the I/O, reflection and JSON errors that module setup can raise.
	 */
	void start(final Context applicationContext) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	void stop(final Context applicationContext) throws IOException;
	
	boolean isEnabled();
	
	void onForeground(Context applicationContext);
	
	void onBackground(Context applicationContext);
	
	void onPause(Context applicationContext);
	
	void onResume(Context applicationContext);
}
