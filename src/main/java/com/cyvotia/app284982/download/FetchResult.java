package com.cyvotia.app284982.download;

import java.io.InputStream;

/**
 * contentLength stays -1 when the size is unknown. stream is set only on success, and whoever
 * reads it must close it.
 */
public final class FetchResult {
    public long contentLength = -1;

    public int status;

    public InputStream stream;
}
