/*
 * A cache whose entries load through a background LoadTaskQueue. load looks up the Cacheable and
 * decides whether to load it. It then either answers the callback at once or enqueues a
 * LoadRequest, whose LoadTask reports back later. configure creates and starts the queue, so it
 * must run before load.
 */
package com.cyvotia.app284982.cache.loader;

import android.content.Context;

import com.cyvotia.app284982.cache.Cache;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.modules.LoggerModule;

public class QueuedCache extends Cache {

    private LoadTaskQueue queue;

    /**
     * A value of zero or below removes the attempt limit.
     */
    private int maxAttempts = 5;

	public QueuedCache(Context context, int startCapacity, int maxCapacity) {
        super(context, startCapacity, maxCapacity);
    }
    
    @Override
    public void configure(Context ctx) {
    	super.configure(ctx);
        queue = new LoadTaskQueue();       
        queue.start();
    }

    /**
     * Cancels only the task in flight; the worker thread and the queued requests remain.
     */
    public final void stop() {
        if (queue != null) {
            queue.cancelTask();
        }
    }
    
    public final void load(Comparable key, ResultCallback callback) {
        
        Cacheable cacheable = (Cacheable) super.get(key);
        
        if (cacheable != null) {
            int result = cacheable.getResult();
            
            boolean load = shouldReload();
            
            if (!load) {
                // The mask keeps two bits; a new RemoteCachePersistable holding 0x01111111 gives
                // 0x01000000 and is loaded.
                load = (cacheable.getResult() & 0x11000000) == 0x01000000;
                if (!load) {
                    if (maxAttempts > 0) {
                        // Checked before incrementing, so with a limit of 5 an item can be
                        // enqueued at attempt counts 0 to 5, six times in all, and the seventh
                        // call is refused.
                        load = cacheable.getAttempts() <= maxAttempts;
                        if (!load) {
                            LoggerModule.getLogger().warn("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
                        }
                    } else {
                        load = true;
                    }
                }
            }
            
            if (load) {
                // An item that is already loaded is answered at once with 0x01000010, without
                // queuing.
                if (cacheable.isLoaded()) {
                    int resultId = 0x01000010;
                    // Report progress and success
                    callback.onProgress(cacheable, resultId);
                    callback.onSuccess(cacheable, resultId);
                } else {
                    //Incremement attempts
                    cacheable.incrementAttempts();
                    // Have the queue load the cached item
                    if (queue.isDead()) {                    	
                    	LoggerModule.getLogger().info("CacheableLoadDataTaskQueue is dead!  Restarting");
                        queue.start();
                    }
                    queue.enqueue(new LoadRequest(cacheable, callback, this.context));
                }
            } else {
                //	Report progress and success
                callback.onProgress(cacheable, result);
                callback.onSuccess(cacheable, result);
            }
        } else {
            //Report an error
            callback.onProgress(null, 0x10000001);
            callback.onSuccess(null, 0x10000001);
        }
    }

    protected boolean shouldReload() {
        return false;
    }

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts  = maxAttempts;
	}
}
