/*
 * Combines two Downloaders so that a failed request through the first is retried through the
 * second. write and fetch both try the primary first. They switch to the secondary only for
 * failure-category codes other than 268435472 and 268439568, which HttpDownloader sets on
 * OutOfMemoryError and on an oversize body. init and shutdown pass through to both, primary first.
 */
package com.cyvotia.app284982.download;

import android.content.Context;

import com.cyvotia.app284982.callback.MessageCallback;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FallbackDownloader implements Downloader {
    private Downloader primary;

    private Downloader secondary;

    public FallbackDownloader(Downloader primary, Downloader secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final int write(String url, OutputStream stream,
            MessageCallback messageCallback) {
        // This failure-category start value stands if the primary throws, so a thrown exception
        // also leads to the secondary.
        int status = 268435712;
        // The primary writes into a buffer of its own, so the bytes of an attempt that fails part
        // way never reach the stream the secondary writes into.
        ByteArrayOutputStream primaryBytes = new ByteArrayOutputStream();
        try {
            status = primary.write(url, primaryBytes, messageCallback);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        // fall back on failures other than out of memory and too large
        if ((status & 0x11000000) == 268435456) {
            if (status != 268435472
                    && status != 268439568) {
                LoggerModule.getLogger().warn(
                        "Primary downloader ["
                                + primary.getClass().getSimpleName()
                                + "] failed, falling back to ["
                                + secondary.getClass().getSimpleName() + "]");
                return secondary.write(url, stream, messageCallback);
            }
        }
        // When there is no fallback, including the two excluded failures, whatever the primary
        // buffered is copied to the caller's stream and its code is returned.
        try {
            primaryBytes.writeTo(stream);
        } catch (IOException e) {
            ErrorReporter.logException(e);
            return 268435473;
        }
        return status;
    }

    @Override
    public final FetchResult fetch(String url, MessageCallback messageCallback) {
        FetchResult result = new FetchResult();
        // If primary.fetch throws, this failure value remains and the secondary is tried.
        result.status = 268435712;
        try {
            result = primary.fetch(url, messageCallback);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        // fall back on failures other than out of memory and too large
        if ((result.status & 0x11000000) == 268435456) {
            if (result.status != 268435472
                    && result.status != 268439568) {
                LoggerModule.getLogger().warn(
                        "Primary downloader ["
                                + primary.getClass().getSimpleName()
                                + "] failed, falling back to ["
                                + secondary.getClass().getSimpleName() + "]");
                // The secondary's result is returned whatever its status; there is no third
                // attempt.
                result = secondary.fetch(url, messageCallback);
            }
        }
        return result;
    }

    @Override
    public final void init(Context context) {
        // If the primary's init throws, the secondary is never initialised.
        primary.init(context);
        secondary.init(context);
    }

    @Override
    public final void shutdown(Context context) {
        primary.shutdown(context);
        secondary.shutdown(context);
    }

}
