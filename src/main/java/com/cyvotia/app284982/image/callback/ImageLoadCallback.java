/*
 * Forwards image-load progress to the owning activity and logs errors, while success calls and
 * messages are ignored.
 */
package com.cyvotia.app284982.image.callback;

import android.content.Context;

import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;

public final class ImageLoadCallback implements ResultCallback {
    private Context context;

    public ImageLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void onProgress(Object item, Integer status) {
        // Only a BaseActivity context gets the empty message on its handler. Any other context
        // drops progress silently, and the item and status arguments are never read.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onSuccess(Object item, Integer status) {
    }

    @Override
    public final void onError(Exception e, Integer status) {
        ErrorReporter.logException(e);
    }

    @Override
    public final void onMessage(String message) {
    }
}
