/*
 * Reports a session to the server's analytics endpoint with a single HTTP GET. prepareUrl must run
 * before send. It either marks the sender disabled, when the session.enabled setting is false or
 * the server URL is blank, or builds the request URL from the app config. send then returns true
 * without a request when disabled, true on a 200 reply and false on any other status, which
 * Sendable treats as a signal to queue the session.
 */
package com.cyvotia.app284982.session.http;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.config.AppConfig;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.session.Sendable;
import com.cyvotia.app284982.util.Md5Hex;
import com.cyvotia.app284982.util.Strings;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * Calls the session analytics api.
 * Class is not thread safe
 */

public final class HttpSessionSender implements Sendable {
    private String url;
    private boolean enabled = true;

    public final void prepareUrl() {
        AppConfig config = ServiceManager.getInstance().getConfig().getConfigData();

        if (!ServiceManager.getInstance().getConfig().getSettings().getBoolean("session.enabled")
                || Strings.isBlankOrNull(config.getServerUrl())) {
            this.enabled = false;
            return;
        }

        String udid = config.getUdid();
        int app = config.getAppId();
        String build = config.getBuild();
        String salt = "SESSION_SALT_PLACEHOLDER";

        // The key is the hash of salt, udid and app id joined as text, then uppercased; for app id
        // 7, the input ends with the udid followed by "7".
        String hash = Md5Hex.hash(salt + udid + app);
        String k = hash.toUpperCase();

        // The path comes from the session.url.root setting, or /analytics/log_application_download
        // when that is unset; the query values are appended exactly as they are.
        this.url = config.getServerUrl() + ServiceManager.getInstance().getConfig().getSettings().getString("session.url.root", "/analytics/log_application_download") + "?udid="
                + udid + "&app=" + app + "&build=" + build + "&k=" + k;
    }

    @Override
    public final boolean send() throws IOException {

        // nothing to send when sessions are disabled
        if (!enabled) {
            return true;
        }

        boolean sent = false;
        DefaultHttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();

            LoggerModule.getLogger().info("Calling session api [" + this.url + "]");
            HttpGet getRequest = new HttpGet(url);

            HttpResponse response = httpClient.execute(getRequest);
            Integer statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                sent = true;
            }
            else {
                LoggerModule.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
            }
        }
        finally {
            // This runs on both outcomes and also when execute throws, releasing the client's
            // connections; an IOException still reaches the caller.
            httpClient.getConnectionManager().shutdown();
        }

        return sent;
    }

}
