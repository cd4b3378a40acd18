/*
 * Handles the task's outcome on the UI thread. It closes the progress dialog, then either shows
 * the success dialog and clears the text and attachment, or records errorCode and shows the
 * failure dialog.
 */
package com.cyvotia.app284982.messagepostage;

import android.view.View;

import com.cyvotia.app284982.SubmitListener;

final class SubmitCallback implements SubmitListener {

    private SubmitButtonListener submitListener;

    SubmitCallback(SubmitButtonListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public final void onSuccess() {
        submitListener.activity.removeDialog(3);
        submitListener.activity.showDialog(4);
        // Clearing the text triggers MessageTextWatcher, which disables the submit button.
        submitListener.activity.textEditor.setText("");
        submitListener.activity.attachmentFile = null;
        submitListener.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onFailure(int errorCode) {
        submitListener.activity.errorCode = errorCode;
        submitListener.activity.removeDialog(3);
        // Without this, a second failure would reuse the first failure's cached message.
        submitListener.activity.removeDialog(5);
        submitListener.activity.showDialog(5);
    }
}
