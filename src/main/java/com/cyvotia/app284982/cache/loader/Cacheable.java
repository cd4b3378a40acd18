/*
 * A cache entry that can load itself; it keeps its last load result, whether it is loaded, and a
 * load-attempt count that QueuedCache limits.
 */
package com.cyvotia.app284982.cache.loader;

import android.content.Context;

import com.cyvotia.app284982.cache.CacheRule;
import com.cyvotia.app284982.callback.ResultCallback;

public interface Cacheable extends CacheRule { 

    public int getResult();

    public void setResult(int result);

    public boolean isLoaded();
    
    public int load(Context context, ResultCallback callback);

    public void incrementAttempts();

    public int getAttempts();

}
