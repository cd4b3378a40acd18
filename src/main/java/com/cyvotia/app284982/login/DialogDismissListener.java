/*
 * Click handler for the login outcome dialog's single button; it only dismisses the dialog,
 * leaving the login screen open for another attempt.
 */
package com.cyvotia.app284982.login;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{   
    private LoginActivity activity;
    
    DialogDismissListener(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
