/*
 * Keeps the app's Android logger sink and gives static access to it through the module registered
 * with ServiceManager.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.logging.AndroidLogger;
import com.cyvotia.app284982.logging.Logger;

public final class LoggerModule extends BaseModule {

	private AndroidLogger logSink = new AndroidLogger();
	
	@Override
	protected final boolean initialize(Context applicationContext) {
		if (logSink != null) {
			// Each start resets the existing sink instead of creating a new one.
			logSink.reset();
		}
		return true;
	}
	
	/**
	 * Returns the sink of the module that ServiceManager holds under KEY_LOGGER, cast to
	 * LoggerModule.
	 */
	public static final Logger getLogger() {
		return ((LoggerModule) ServiceManager.getInstance().getComponent(ServiceManager.KEY_LOGGER)).logSink;
	}
}
