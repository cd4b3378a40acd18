package com.cyvotia.app284982.gallery.callback;

import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

/**
 * Represents and implementer of the ResultCallback interface that is responsible for refreshing the activity of an Entry.
 */
public final class ActivityRefreshCallback implements ResultCallback {

    private BaseActivity activity;

    /**
     * Instantiates a new object of the ActivityRefreshCallback class.
     */
    public ActivityRefreshCallback(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * @see com.cyvotia.app284982.callback.ResultCallback#onError(Exception, Integer)
     */
    @Override
    public void onError(Exception e, Integer code) {
        // Errors are only logged, and the activity is neither notified nor refreshed.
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
        // Every progress update posts an empty message, so result and code are dropped. The
        // activity passed in must be non-null.
        activity.getHandler().sendEmptyMessage(10002);
    }
}
