package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

final class SplashCallback implements ResultCallback {
    private SplashActivity activity;

    boolean timedOut;
    
    SplashCallback(SplashActivity activity) {
        this.activity = activity;
        timedOut = false;
    }
    
    @Override
    public void onSuccess(Object obj, Integer status) {
        // Posts 10001 to the splash handler unless timedOut is set. SplashWaitThread sets
        // timedOut when it goes to main itself.
        if(!timedOut) {
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void onMessage(String message) { }

    @Override
    public void onProgress(Object obj, Integer status) { }

    @Override
    public void onError(Exception e, Integer status) {
        // Errors are only logged and never move the splash screen on.
        ErrorReporter.logException(e);
    }
}
