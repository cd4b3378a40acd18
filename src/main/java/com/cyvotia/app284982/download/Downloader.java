package com.cyvotia.app284982.download;

import android.content.Context;

import com.cyvotia.app284982.callback.MessageCallback;

import java.io.OutputStream;

/**
 * Status codes returned here use the same category bits as StatusHolder.
 */
public interface Downloader {

    /**
     * 
     * This method should fetch the requested resource.
     * 
     */
    public FetchResult fetch(String url, MessageCallback callback);

    /**
     * 
     * This method should fetch the given url and write the bytes into the given
     * stream, returning the resulting status code.
     * 
     */
    public int write(String url, OutputStream stream, MessageCallback callback);

    /**
     * Called before fetch or write. shutdown releases whatever init set up.
     */
    public void init(Context context);

    public void shutdown(Context context);
}
