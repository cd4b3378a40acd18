package com.cyvotia.app284982.activity;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

final class SplashCallback implements ResultCallback {
    private SplashActivity activity;

    boolean ready;
    
    SplashCallback(SplashActivity activity) {
        this.activity = activity;
        ready = false;
    }
    
    @Override
    public void onSuccess(Object obj, Integer id) {
        // Posts 10001 to the splash handler unless ready is set. SplashWaitThread sets ready when
        // it goes to main itself.
        if(!ready) {
            activity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void onMessage(String message) { }

    @Override
    public void onProgress(Object obj, Integer id) { }

    @Override
    public void onError(Exception e, Integer id) {
        // Errors are only logged and never move the splash screen on.
        ErrorReporter.logException(e);
    }
}
