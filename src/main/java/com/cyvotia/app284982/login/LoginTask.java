/*
 * Submits a username and password as a URL-encoded form POST, decides the login outcome from the
 * response, then hands that outcome to a SubmitListener. The HTTP client defaults to a
 * DefaultHttpClient and may be replaced through setHttpClient before execute. submitCredentials
 * runs on the background thread and records a failure reason in failureCode, which onPostExecute
 * later passes to the listener when the result is false.
 */
package com.cyvotia.app284982.login;

import android.os.AsyncTask;

import com.cyvotia.app284982.SubmitListener;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Json;
import com.cyvotia.app284982.util.NetworkUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the credentials as a form off the UI thread, then reports on the UI thread: onSuccess on
 * success, otherwise onFailure with failureCode.
 */
public final class LoginTask extends AsyncTask<Void, Void, Boolean>
{    
    private final SubmitListener listener;
    
    private final String loginUrl;
    
    private final String username;
    
    private final String password;
    
    private HttpClient httpClient = new DefaultHttpClient();
    
    // 1 = invalid credentials, 2 = server error, 3 = secure connection error, 4 = network error
    private int failureCode;
    
    public LoginTask(String loginUrl, String username, String password, SubmitListener listener)
    {
        // All three strings must contain a non-whitespace character, or construction fails; the
        // listener may be null, in which case the outcome is only logged.
        if (loginUrl == null || loginUrl.trim().length() == 0 || username == null || username.trim().length() == 0 || password == null || password.trim().length() == 0)
        {
            throw new InvalidParameterException();
        }
        
        this.loginUrl = loginUrl;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }
    
    /**
     * Must be called before execute; the client given here is also shut down when the attempt
     * ends.
     */
    public void setHttpClient(HttpClient httpClient)
    {
        this.httpClient = httpClient;
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (this.listener != null)
        {
            // On a false result failureCode always holds the code set by the failing branch of
            // submitCredentials, since each path that returns false sets one.
            if (result)
            {
                this.listener.onSuccess();
            }
            else
            {
                this.listener.onFailure(this.failureCode);
            }
        }
    }
    
    @Override
    protected Boolean doInBackground(Void... params)
    {
        return submitCredentials();
    }
    
    private Boolean submitCredentials()
    {
        HttpResponse serverResponse;
        List<NameValuePair> postParameters;
        HttpPost httpRequest;
        int statusCode;
        
        // Stays false unless the server both answers with a success status and sends JSON whose
        // authenticated flag is true.
        Boolean result = false;
        
        try
        {
            postParameters = new ArrayList<NameValuePair>(2);
            
            postParameters.add(new BasicNameValuePair("username", username));
            postParameters.add(new BasicNameValuePair("password", password));
            
            httpRequest = new HttpPost(this.loginUrl);
            httpRequest.setEntity(new UrlEncodedFormEntity(postParameters));
            
            LoggerModule.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", this.loginUrl));
            
            // This call blocks on the network, which is why it runs from doInBackground.
            serverResponse = this.httpClient.execute(httpRequest);
            // Only the status code is checked before the body is parsed.
            statusCode = serverResponse.getStatusLine().getStatusCode();
            
            if (NetworkUtils.isSuccessStatus(statusCode)) // Check the server response status code.
            {
                LoggerModule.getLogger().info(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
                
                try
                {
                    // The body is read as a stream and parsed as JSON; only a true authenticated
                    // value counts as a login, while false means the server rejected the
                    // credentials (code 1).
                    if (Json.parseJson(serverResponse.getEntity().getContent()).getBoolean("authenticated"))
                    {
                        result = true;
                        
                        LoggerModule.getLogger().info("login succeeded"); // successful login
                    }
                    else
                    {
                        this.failureCode = 1;
                        
                        LoggerModule.getLogger().info("login failed due to invalid credentials");
                    }
                }
                catch (IOException ioException)
                {
                    this.failureCode = 2;
                    
                    LoggerModule.getLogger().info("login failed because the server response content could not be represented as a stream of data");
                }
                catch (Exception exception)
                {
                    // Any other failure while parsing or reading the flag, such as malformed JSON,
                    // also counts as a server error.
                    this.failureCode = 2;
                    
                    LoggerModule.getLogger().info("login failed because the server response is not in the correct JSON format");
                }
            }
            else
            {
                // A status rejected by NetworkUtils.isSuccessStatus is treated as a server error
                // without reading the body.
                this.failureCode = 2;
                
                LoggerModule.getLogger().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        }
        catch (ClientProtocolException protocolException)
        {
            // Protocol-level HTTP failures are grouped with network errors (code 4).
            this.failureCode = 4;
            
            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", protocolException.getMessage()));
        }
        catch (IOException ioException)
        {
            // SSLException is a subclass of IOException, so it is split out here to give TLS
            // failures their own code 3; every other I/O failure, including form encoding, is code
            // 4.
            if (ioException instanceof SSLException)
            {
                this.failureCode = 3;
                
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", ioException.getMessage()));
            }
            else
            {
                this.failureCode = 4;
                
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", ioException.getMessage()));
            }
        }
        finally
        {
            // The client serves this task alone, so its connections are released once the response is read.
            this.httpClient.getConnectionManager().shutdown();
        }
        
        return result;
    }
}
