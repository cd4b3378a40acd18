/*
 * Keeps the submit button enabled only while both the username and the password contain a
 * non-whitespace character.
 */
package com.cyvotia.app284982.login;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginFieldWatcher implements TextWatcher
{
    private LoginActivity activity;
    
    LoginFieldWatcher(LoginActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void afterTextChanged(Editable s)
    {
        // Both fields are reread on any change, so the one shared watcher sees the full state; for
        // example a username of three spaces disables the button, matching the blank check that
        // makes the LoginTask constructor throw.
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();
        
        if (username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
        {
            activity.submitButton.setEnabled(false);
        }
        else
        {
            activity.submitButton.setEnabled(true);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
