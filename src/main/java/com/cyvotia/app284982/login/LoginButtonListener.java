/*
 * Starts a login: shows the progress dialog, then runs a LoginTask with the activity's URL and the
 * current field text, reporting back through a LoginResultListener.
 */
package com.cyvotia.app284982.login;

import android.view.View;

import com.cyvotia.app284982.util.NetworkUtils;

final class LoginButtonListener implements View.OnClickListener
{
    final LoginActivity activity;
    
    LoginButtonListener(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {        
        activity.showDialog(0);
        
        LoginTask loginTask = new LoginTask(activity.serverUrl, activity.usernameField.getText().toString(), activity.passwordField.getText().toString(), new LoginResultListener(this));
        
        // The client must be swapped before execute, because doInBackground uses whichever client
        // is set at that point.
        if (activity.secureMode)
        {
            loginTask.setHttpClient(NetworkUtils.getHttpClient());
        }
        
        loginTask.execute();
    }
}
