/*
 * Fetches addresses with the Apache HTTP client over a connection pool shared by every instance,
 * serving as BaseDownloader's fetch step. init builds the pool and the HTTP/1.1 parameters, with
 * timeouts from the app settings, and must run before fetch, which reads both; shutdown closes the
 * pool. fetch sends a GET through the system proxy if one is set and maps the response code or
 * exception to a status. It hands back the open body only on success.
 */
package com.cyvotia.app284982.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.callback.MessageCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.util.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader {
    /**
     * Static, so each init call replaces the pool for all instances, and shutdown on any instance
     * closes it for all.
     */
    private static ThreadSafeClientConnManager connectionManager;

    private HttpParams httpParams;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    public final void init(Context context) {
        httpParams = new BasicHttpParams();
        httpParams.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // Both timeouts are in milliseconds and default to 10000 when the settings lack the keys.
        int connectionTimeout = ServiceManager.getInstance().getConfig().getSettings()
                .getInt("net.connection.timeout", 10000);
        int readTimeout = ServiceManager.getInstance().getConfig().getSettings()
                .getInt("net.data.timeout", 10000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        // The feed scheme is served like plain http on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        connectionManager = new ThreadSafeClientConnManager(httpParams,
                schemeRegistry);
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
    }

    @Override
    public final void shutdown(Context context) {
        if (connectionManager != null)
            connectionManager.shutdown();
    }

    @Override
    public final FetchResult fetch(String url, MessageCallback messageCallback) {
        FetchResult result = new FetchResult();
        try {
            HttpClient client = new DefaultHttpClient(connectionManager,
                    httpParams);
            // The system-wide proxy, when set, becomes the default route for this request's client
            // only.
            if (!Strings.isBlank(Proxy.getDefaultHost())) {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy
                        .getDefaultPort());
                LoggerModule.getLogger().info(
                        "Using http proxy [" + proxy.getHostName() + ":"
                                + proxy.getPort() + "]");
                client.getParams().setParameter(
                        "http.route.default-proxy", proxy);
            }
            HttpGet get = new HttpGet(url);
            if (messageCallback != null)
                messageCallback.onMessage(context
                        .getString(R.string.net_connecting));
            LoggerModule.getLogger().debug(
                    getClass().getSimpleName() + " Executing http get ["
                            + url + "]");
            get.addHeader("Accept",
                    "application/rss+xml,application/rdf+xml,application/atom+xml");
            HttpResponse response = client.execute(get);
            int code = response.getStatusLine().getStatusCode();
            LoggerModule.getLogger().debug(
                    "Got http response [" + code + "]");
            if (code == 200) {
                // getContentLength is negative when the server sends no length, so such a body
                // passes this check and is limited only by the cap in BaseDownloader.write.
                long size = response.getEntity().getContentLength();
                if (size > getMaxSize()) {
                    // Example: a 6291456-byte body against the 5242880-byte default cap is refused
                    // here, before any data is read.
                    result.status = 268439568;
                } else {
                    result.status = 16777217;
                    result.contentLength = size;
                    // The caller, BaseDownloader.write, reads and closes this stream.
                    result.stream = response.getEntity().getContent();
                }
            } else if (code == 404) {
                // A 404 gets the same code as FileNotFoundException below; any other non-200 code
                // gets 268435712.
                result.status = 268435457;
            } else {
                result.status = 268435712;
            }
            // Without a stream for the caller the connection is released here, or it stays
            // taken from the pool.
            if (result.stream == null)
                get.abort();
        } catch (OutOfMemoryError e) {
            // The error is logged and turned into a status, which FallbackDownloader does not fall
            // back on.
            result.status = 268435472;
            ErrorReporter.logDetail("Out of memory loading image from " + url,
                    e);
        } catch (MalformedURLException | IllegalArgumentException e) {
            // The subclasses of IOException must be caught before IOException itself, or the code
            // will not compile. HttpGet reports an address it cannot parse as
            // IllegalArgumentException.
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
        // Exceptions other than those caught here leave fetch; FallbackDownloader catches them.
        return result;
    }
}
