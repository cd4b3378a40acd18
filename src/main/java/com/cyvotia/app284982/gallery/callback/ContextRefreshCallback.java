package com.cyvotia.app284982.gallery.callback;

import android.content.Context;

import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

/**
 * Represents and implementer of the ResultCallback interface that is responsible for refreshing the containing context of an Entity.
 */
public final class ContextRefreshCallback implements ResultCallback {

    private Context context;

    /**
     * Instantiates a new object of the ContextRefreshCallback class.
     */
    public ContextRefreshCallback(Context context) {
        this.context = context;
    }

    /**
     * @see com.cyvotia.app284982.callback.ResultCallback#onError(Exception, Integer)
     */
    @Override
    public void onError(Exception e, Integer code) {
        // Errors are only logged, and no refresh is requested.
        ErrorReporter.logException(e);
    }

    /**
     * @see com.cyvotia.app284982.callback.ResultCallback#onMessage(String)
     */
    @Override
    public void onMessage(String message) {
    }

    /**
     * Overrides the base implementation with a no-op method.
     */
    @Override
    public void onSuccess(Object result, Integer code) {
    }

    /**
     * @see com.cyvotia.app284982.callback.ResultCallback#onProgress(Object, Integer)
     */
    @Override
    public void onProgress(Object result, Integer code) {

        // if the context is a BaseActivity, invoke a refresh
        if(context instanceof BaseActivity) {
            // Only a BaseActivity has a handler to post to, so any other context makes progress a
            // no-op. The message is empty, so result and code are not passed on.
            final BaseActivity baseActivity = (BaseActivity)context;
            baseActivity.getHandler().sendEmptyMessage(10005);
        }
    }
}
