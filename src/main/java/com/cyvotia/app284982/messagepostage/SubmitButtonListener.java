/*
 * On submit, shows the progress dialog and starts a MessageSubmitTask with the activity's URL,
 * text and attachment, using the NetworkUtils client in secure mode.
 */
package com.cyvotia.app284982.messagepostage;

import android.view.View;

import com.cyvotia.app284982.util.NetworkUtils;

final class SubmitButtonListener implements View.OnClickListener {

    final MessagePostageActivity activity;

    SubmitButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The progress dialog is shown before execute, so it is already up when the task's
        // callback removes it.
        activity.showDialog(3);
        final MessageSubmitTask messageSubmitTask = new MessageSubmitTask(
                activity.url,
                activity.textEditor.getText().toString(),
                activity.attachmentFile,
                new SubmitCallback(this));
        if (activity.secureMode) {
            messageSubmitTask.setClient(NetworkUtils.getHttpClient());
        }
        messageSubmitTask.execute();
    }
}
