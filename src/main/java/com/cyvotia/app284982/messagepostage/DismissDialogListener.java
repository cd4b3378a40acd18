package com.cyvotia.app284982.messagepostage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private MessagePostageActivity activity;

    DismissDialogListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This only dismisses the dialog. SubmitCallback removes the cached error dialog before the
        // next showDialog, so that one is built anew with its own message.
        dialog.dismiss();
    }
}
