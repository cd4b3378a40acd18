/*
 * Login screen that takes a server URL from its launching intent, collects a username and
 * password, and hands submission to the listener classes of this package. Those helpers read and
 * write the package-private fields directly: the field watcher toggles the submit button, the
 * button listener starts a LoginTask, and the result listener stores failureCode and reopens
 * dialog 1, whose text onCreateDialog picks from that code. The URL is kept across recreation
 * through the saved instance state.
 */
package com.cyvotia.app284982.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity
{
    String serverUrl;

    boolean secureMode;

    int failureCode;

    EditText usernameField;

    EditText passwordField;

    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // On first creation the URL must come from the intent; after recreation it comes from the
        // bundle written by onSaveInstanceState under the same key.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            
            if (intent.hasExtra("com.cyvotia.app284982.UiExtra.URL")) // mandatory case
            {
                serverUrl = intent.getStringExtra("com.cyvotia.app284982.UiExtra.URL");
            }
            else
            {
                throw new InvalidParameterException(); 
            }
        }
        else
        {
            serverUrl = savedInstanceState.getString("com.cyvotia.app284982.UiExtra.URL");
        }
        
        // Both sources are checked here, so a missing, null or whitespace-only URL stops the
        // activity with an exception before any views are set up.
        if (serverUrl == null || serverUrl.trim().length() == 0)
        {
            throw new InvalidParameterException();
        }
        
        // Read once at creation; the button listener uses it to decide whether the task gets the
        // client from NetworkUtils instead of its default one.
        secureMode = ServiceManager.getInstance().getConfig().getConfigData().isSecureMode();
        
        setContentView(R.layout.login_activity);
        
        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);
        
        // One watcher instance serves both fields, since it rereads both fields on every change.
        LoginFieldWatcher loginFieldWatcher = new LoginFieldWatcher(this);
        
        usernameField.addTextChangedListener(loginFieldWatcher);
        passwordField.addTextChangedListener(loginFieldWatcher);
        
        submitButton.setOnClickListener(new LoginButtonListener(this));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putString("com.cyvotia.app284982.UiExtra.URL", serverUrl);
    }
    
    @Override
    protected Dialog onCreateDialog(int dialogId)
    {
        Dialog dialog = null;
        
        // Id 0 is the indeterminate, non-cancelable progress shown while the task runs; id 1
        // reports a failure.
        switch(dialogId)
        {
        case 0: // progress dialog
        {
            ProgressDialog progressDialog = new ProgressDialog(this);
            
            progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            
            dialog = progressDialog;
            
            break;
        }
        case 1: // login outcome dialog
        {
            AlertDialog.Builder outcomeBuilder = new AlertDialog.Builder(this);
            
            outcomeBuilder.setCancelable(false);
            
            String message = null;
            
            // Maps the code set by LoginResultListener to a message; for example 3 gives the
            // secure connection text, while 0 or any unlisted value falls to the general error.
            switch (failureCode)
            {
            default:
                message = getString(R.string.login_activity_general_error_notification);
                
                break;
            case 1:
                message = getString(R.string.login_activity_invalid_credentials_error_notification);
                
                break;
            case 2:
                message = getString(R.string.login_activity_server_error_notification);
                
                break;
            case 4:
                message = getString(R.string.login_activity_network_error_notification);
                
                break;
            case 3:
                message = getString(R.string.login_activity_secure_connection_error_notification);
                
                break;
            }
            
            outcomeBuilder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogDismissListener(this));
            
            dialog = outcomeBuilder.create();
            
            break;
        }
        }
        
        return dialog;
    }
}
