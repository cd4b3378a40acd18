/*
 * Posts a message as a multipart HTTP request on a background thread and reports the outcome on
 * the UI thread. The constructor checks its inputs and creates a default client, which setClient
 * may replace before execute. send builds the form from app config values, the message and an
 * optional photo, runs the request, and maps the status code or exception to errorType.
 * onPostExecute then passes errorType to the callback.
 */
package com.cyvotia.app284982.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.SubmitListener;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Created in the constructor, optionally replaced through setClient, and shut down in send's
     * finally block after its one request.
     */
    private HttpClient client;

    private final String url;
    private final String message;
    private final File attachment;
    private final SubmitListener callback;

    /**
     * Set by send only on failure. onPostExecute reads it on the UI thread after doInBackground
     * has finished.
     */
    private int errorType;

    public MessageSubmitTask(String url, String message, File attachment, SubmitListener callback) {
        // Rejects a null or blank URL or message at construction, before any network work; for
        // example a message of "   " throws. The attachment and callback may be null.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        client = new DefaultHttpClient();

        this.url = url;
        this.message = message;
        this.attachment = attachment;
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Runs on the background thread; the value returned here arrives as isSuccess in
        // onPostExecute.
        return send();
    }

    @Override
    protected final void onPostExecute(Boolean isSuccess) {
        // The callback may be null. Success goes to onSuccess; failure goes to onFailure with
        // errorType.
        if (callback != null) {
            if (isSuccess.booleanValue()) {
                callback.onSuccess();
            } else {
                callback.onFailure(errorType);
            }
        }
    }

    private Boolean send() {
        boolean success;
        try {
            // The device id, app name and numeric app id, converted to decimal text, are sent with
            // every message.
            final com.cyvotia.app284982.config.AppConfig appConfig = ServiceManager.getInstance().getConfig().getConfigData();
            final String deviceId = appConfig.getUdid();
            final String appName  = appConfig.getAppName();
            final String appId = Integer.toString(appConfig.getAppId());

            final HttpPost post = new HttpPost(url);

            final MultipartEntity multipart = new MultipartEntity();
            multipart.addPart("device_id", new StringBody(deviceId));
            multipart.addPart("application_id", new StringBody(appId));
            multipart.addPart("application_name", new StringBody(appName));
            // Only the message part gets an explicit UTF-8 charset; the other text parts use
            // StringBody's default.
            multipart.addPart("message", new StringBody(message, Charset.forName("UTF-8")));

            if (attachment != null) {
                multipart.addPart("photo", new FileBody(attachment));
            }

            post.setEntity(multipart);

            LoggerModule.getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
            final HttpResponse response = client.execute(post);
            final int statusCode = response.getStatusLine().getStatusCode();
            // NetworkUtils.isSuccessStatus decides which status codes count as delivered; any
            // other code sets errorType 1.
            if (NetworkUtils.isSuccessStatus(statusCode)) {
                success = true;
                LoggerModule.getLogger().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                errorType = 1;
                success = false;
                LoggerModule.getLogger().info(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        } catch (UnsupportedEncodingException ex) {
            // An encoding failure is not reported to the callback; it is rethrown unchecked.
            throw new RuntimeException(ex);
        } catch (ClientProtocolException ex) {
            errorType = 3;
            success = false;
            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending a message: %s", ex.getMessage()));
        } catch (IOException ex) {
            // SSLException and FileNotFoundException are IOException subtypes told apart here. For
            // example, an SSLException yields 2 and the secure-connection message in the activity.
            if (ex instanceof SSLException) {
                errorType = 2;
                success = false;
                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending a message: %s", ex.getMessage()));
            } else if (ex instanceof FileNotFoundException) {
                errorType = 4;
                success = false;
                LoggerModule.getLogger().info(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", ex.getMessage()));
            } else {
                errorType = 3;
                success = false;
                LoggerModule.getLogger().info(String.format("an IOException occurred while sending a message: %s", ex.getMessage()));
            }
        } finally {
            // The client serves this task alone, so its connections are released once it is done.
            client.getConnectionManager().shutdown();
        }
        return success;

    }

    /**
     * It must be called before execute, because send uses whatever client is set at that point.
     */
    public final void setClient(HttpClient client) {
        this.client = client;
    }
}
