/*
 * Carries the item to load, its callback and the Context, which QueuedCache enqueues and LoadTask
 * unpacks on the worker; nothing shown changes them after construction.
 */
package com.cyvotia.app284982.cache.loader;

import android.content.Context;

import com.cyvotia.app284982.callback.ResultCallback;

public final class LoadRequest {

    private ResultCallback callback;
    private Cacheable      cacheable;
    private Context        context;
    
    public LoadRequest(Cacheable cacheable, ResultCallback callback, Context context) {
        this();
        this.callback = callback;
        this.cacheable = cacheable;
        this.context = context;
    }
    
    /**
     * Leaves all three fields null, so LoadTask.load would fail, and that exception is caught
     * there and turned into code 0x10000100.
     */
    public LoadRequest() {
    }

    public final ResultCallback getCallback() {
        return callback;
    }

    public final Cacheable getCacheable() {
        return cacheable;
    }

    public final Context getContext() {
        return context;
    }
}
