/*
 * Opens the attachment-source dialog, built as id 2 in MessagePostageActivity.onCreateDialog, when
 * the attach button is clicked.
 */
package com.cyvotia.app284982.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener {

    private MessagePostageActivity activity;

    AttachButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(2);
    }
}
