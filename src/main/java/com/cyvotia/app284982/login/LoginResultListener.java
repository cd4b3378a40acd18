/*
 * Receives the LoginTask outcome on the UI thread: success replaces the login screen with
 * MainActivity, failure shows the outcome dialog.
 */
package com.cyvotia.app284982.login;

import android.content.Intent;

import com.cyvotia.app284982.SubmitListener;
import com.cyvotia.app284982.activity.MainActivity;

final class LoginResultListener implements SubmitListener
{
    private LoginButtonListener owner;
    
    LoginResultListener(LoginButtonListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess()
    {
        Intent nextHomeActivityIntent = new Intent(owner.activity, MainActivity.class);
        
        nextHomeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        owner.activity.startActivity(nextHomeActivityIntent);
        owner.activity.finish();
        // Called right after finish so this screen also closes with no transition animation.
        owner.activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onFailure(int failureCode)
    {
        if (failureCode == 1) // invalid credentials
        {
            owner.activity.passwordField.setText("");
        }
        
        owner.activity.failureCode = failureCode;
        
        // Removing dialog 1 makes showDialog rebuild it, so its message reflects the new
        // failureCode instead of a cached earlier one; removing 0 closes the progress dialog.
        owner.activity.removeDialog(0);
        owner.activity.removeDialog(1);
        owner.activity.showDialog(1);
    }
}
