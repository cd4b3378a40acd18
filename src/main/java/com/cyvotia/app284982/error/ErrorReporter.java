package com.cyvotia.app284982.error;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.logging.Logger;
import com.cyvotia.app284982.modules.LoggerModule;

public final class ErrorReporter {

	/**
	 * Hands the throwable to the analytics module when one exists, then logs it. Without a logger the
	 * stack trace goes to standard error instead.
	 */
	public static final void logException(Throwable e) {
		
		if (ServiceManager.getInstance().getAnalytics() != null) {
			ServiceManager.getInstance().getAnalytics().handleException(e);
		}
		
		Logger log = LoggerModule.getLogger();
		if (log != null ) {
			log.error(e.getMessage(), e);
		} else {
			e.printStackTrace();
		}
		
	}	
	
	public static final void logError(String msg, Throwable e) {
		Logger log = LoggerModule.getLogger();
		log.warn(msg, e);
	}
	
	public static final void logDetail(String msg, Throwable e) {
		Logger log = LoggerModule.getLogger();
		log.warn(msg + ":" + e.getMessage());
	}	
}
