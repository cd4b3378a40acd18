/*
 * Fetches an address through java.net.URLConnection for BaseDownloader.write, mapping exceptions
 * to the same status codes HttpDownloader uses. It keeps no pool, so init and shutdown do nothing.
 */
package com.cyvotia.app284982.download;

import android.content.Context;

import com.cyvotia.app284982.callback.MessageCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Opens URLs through java.net.URL with its own connect and read timeouts.
 */
public final class UrlDownloader extends BaseDownloader {
    /**
     * Both timeouts are fixed at 20000 ms, with no setter or settings key.
     */
    private int connectTimeout = 20000;

    private int readTimeout = 20000;

    public UrlDownloader(Context context) {
        super(context);
    }

    @Override
    public final void init(Context context) {
    }

    @Override
    public final void shutdown(Context context) {
    }

    @Override
    public final FetchResult fetch(String url, MessageCallback messageCallback) {
        FetchResult result = new FetchResult();
        try {
            LoggerModule.getLogger().info(
                    "Opening URL [" + url + "]");
            URL u = new URL(url);
            URLConnection connection = u.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // No content length is recorded, so it stays -1; write then reports progress in
            // kilobytes and enforces the size cap only while copying.
            result.stream = connection.getInputStream();
            result.status = 16777217;
        } catch (MalformedURLException e) {
            ErrorReporter.logDetail("Invalid URL " + url, e);
            result.status = 268439553;
        } catch (ConnectTimeoutException e) {
            ErrorReporter.logDetail("Connection timeout " + url, e);
            result.status = 268439552;
        } catch (FileNotFoundException e) {
            ErrorReporter.logDetail("Resource not found " + url, e);
            result.status = 268435457;
        } catch (IOException e) {
            ErrorReporter.logDetail("Connection failure " + url, e);
            result.status = 268435473;
        }
        // Unchecked exceptions are not caught here and leave fetch.
        return result;
    }

}
