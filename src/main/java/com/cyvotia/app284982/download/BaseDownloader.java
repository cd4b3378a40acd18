/*
 * Implements the streaming half of Downloader on top of a subclass's fetch. write opens the source
 * through fetch, copies it in chunks to the caller's stream and reports progress through the
 * optional callback. Progress is shown as a percentage when fetch reported a positive content
 * length, and in kilobytes otherwise. A size cap, 5 MB unless changed through setMaxSize, ends the
 * copy early.
 */
package com.cyvotia.app284982.download;

import android.content.Context;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.callback.MessageCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader {

    /**
     * Zero or a negative value turns the cap off, since write checks maxSize > 0.
     */
    private long maxSize = 5 * 1024 * 1024;

    private int bufferSize = 4 * 1024;

    private final NumberFormat percentFormat = new DecimalFormat("##0");

    private final NumberFormat kilobyteFormat = new DecimalFormat("##,##0KB");

    protected Context context;

    public BaseDownloader(Context context) {
        this.context = context;
    }

    @Override
    public final int write(String url, OutputStream stream,
            MessageCallback messageCallback) {
        InputStream inputStream = null;
        try {
            FetchResult result = fetch(url, messageCallback);
            // A fetch outside the success category returns its own code at once, and no stream is
            // opened or closed.
            if ((result.status & 0x11000000) == 16777216) {
                inputStream = result.stream;
            } else {
                if (messageCallback != null)
                    messageCallback
                            .onMessage(context.getString(R.string.net_error));
                return result.status;
            }
            if (messageCallback != null)
                messageCallback.onMessage(context
                        .getString(R.string.net_downloading));
            BufferedInputStream bis = new BufferedInputStream(inputStream,
                    bufferSize);
            byte[] buffer = new byte[bufferSize];
            int status;
            int read;
            long total = 0;
            long div = result.contentLength;
            while (true) {
                read = bis.read(buffer, 0, buffer.length);
                if (read > 0) {
                    LoggerModule.getLogger().debug(
                            "Read [" + read + "] bytes");
                    total += read;
                    // Example: after 2048 of 4096 bytes the message ends in 50%; when the length
                    // is unknown, 3072 bytes show as 3KB.
                    if (messageCallback != null)
                        if (div > 0)
                            messageCallback.onMessage(context
                                    .getString(R.string.net_downloading)
                                    + percentFormat.format(((float) total / div)
                                            * 100.0f) + "%");
                        else
                            messageCallback.onMessage(context
                                    .getString(R.string.net_downloading)
                                    + kilobyteFormat.format((float) total / 1024));
                    // stop once the data exceeds the size limit
                    if (maxSize > 0 && total > maxSize) {
                        // The check runs before the write, so the chunk that crosses the cap is
                        // not written; with the default cap, reading past 5242880 bytes ends here.
                        status = 268439568;
                        break;
                    }
                    LoggerModule.getLogger().debug(
                            "Writing [" + read + "] bytes");
                    stream.write(buffer, 0, read);
                }
                // A read of zero is neither written nor ends the loop, so the loop reads again;
                // only end of stream returns the success code 16777217.
                if (read < 0) {
                    status = 16777217;
                    break;
                }
            }
            stream.flush();
            return status;
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return 268435473;
        } finally {
            // Only the stream from fetch is closed here; the caller keeps ownership of the output
            // stream.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
    }

    public final long getMaxSize() {
        return maxSize;
    }

    /**
     * Applies to later write calls and to HttpDownloader's content-length check in fetch.
     */
    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public abstract FetchResult fetch(String url,
            MessageCallback messageCallback);

}
