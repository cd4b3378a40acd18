/*
 * Forwards the outcome of a feed load to the activity as Handler messages. Results arrive through
 * onProgress, which sends one message with the URL, section, view ids and result code. It adds a
 * title message when the code passes the success test. onMessage sends plain text, and onError
 * sends an error text and code. After cancel, onProgress and onMessage send nothing, while onError
 * still sends its error message.
 */
package com.cyvotia.app284982.feed.loading;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;
import com.cyvotia.app284982.cache.ResultMessages;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.feed.components.Feed;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Strings;

public final class FeedLoadCallback implements ResultCallback {
    private BaseActivity activity;
    private boolean cancelled = false;
    private int errorCode;
    private String feedUrl;
    private boolean notifyOnError;
    private String sectionName;
    private int sectionViewId;
    private int successCode;
    private int viewId;

    public FeedLoadCallback(BaseActivity baseActivity, String feedUrl, String sectionName, int viewId, int successCode, int errorCode, boolean notifyOnError) {
        this.activity = baseActivity;
        this.sectionName = sectionName;
        this.feedUrl = feedUrl;
        this.viewId = viewId;
        // The section view id is always the slider; no constructor argument sets it.
        this.sectionViewId = R.id.slider;
        this.successCode = successCode;
        this.errorCode = errorCode;
        this.notifyOnError = notifyOnError;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Left empty because results are handled in onProgress.
     */
    @Override
    public final void onSuccess(Object result, Integer code) {
    }

    @Override
    public final void onProgress(Object result, Integer code) {
        Feed feed = (Feed) result;
        if (!this.cancelled) {
            // The message type starts as 10006 and switches to 10008 for one exact code. It is
            // replaced by successCode whenever the masked code matches the success value. The
            // 10008 code fails that mask test, so it keeps 10008.
            int what = 10006;
            if (code.intValue() == 268439824) {
                what = 10008;
            }
            if ((code.intValue() & 285212672) == 16777216) {
                what = this.successCode;
            } else {
                LoggerModule.getLogger().warn("Feed load failed with error [" + ResultMessages.lookupMessage(code.intValue()) + "]");
                // notifyOnError only decides whether the launcher is told of the failure; the
                // message below is sent either way.
                if (this.notifyOnError) {
                    ServiceManager.getInstance().getLauncher().reportLoadFailure();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", this.feedUrl);
            bundle.putString("section", this.sectionName);
            bundle.putInt("view", this.viewId);
            bundle.putInt("section_view", this.sectionViewId);
            bundle.putInt("result", code.intValue());
            Message message = new Message();
            message.setData(bundle);
            message.what = what;
            this.activity.getHandler().sendMessage(message);
            if ((code.intValue() & 285212672) == 16777216) {
                Bundle titleBundle = new Bundle();
                // A non-blank section name wins over the feed's own title, and the feed is read
                // only on this success path.
                titleBundle.putString("text", !Strings.isBlank(this.sectionName) ? this.sectionName : feed.getTitle());
                Message titleMessage = new Message();
                titleMessage.setData(titleBundle);
                titleMessage.what = 10099;
                this.activity.getHandler().sendMessage(titleMessage);
            }
        }
    }

    @Override
    public final void onMessage(String text) {
        if (!this.cancelled) {
            Bundle bundle = new Bundle();
            bundle.putString("text", text);
            Message message = new Message();
            message.setData(bundle);
            // Uses 10099, the same type as the success title message, so the handler for that type
            // receives both.
            message.what = 10099;
            this.activity.getHandler().sendMessage(message);
        }
    }

    @Override
    public final void onError(Exception exception, Integer code) {
        // onMessage checks cancelled, but the rest of this method does not. Its bundle has only
        // text and result, and none of the URL or view keys.
        onMessage("Error");
        ErrorReporter.logException(exception);
        Message message = new Message();
        message.what = this.errorCode;
        Bundle bundle = new Bundle();
        bundle.putString("text", ResultMessages.getMessage(this.activity, code.intValue()));
        bundle.putInt("result", code.intValue());
        message.setData(bundle);
        this.activity.getHandler().sendMessage(message);
    }
}
