/*
 * A cache entry backed by a URL. load tries the subclass's cached copy first and goes to the
 * remote provider only when that result masks to 0x10000000 under 0x11000000, or equals 0x100. The
 * key is the URL and the file name is its MD5 hash. toMap and restore persist the result, the URL
 * and the last provider-load time, but not the attempt count.
 */
package com.cyvotia.app284982.cache.remote;

import android.content.Context;

import com.cyvotia.app284982.ServiceManager;
import com.cyvotia.app284982.cache.loader.Cacheable;
import com.cyvotia.app284982.cache.store.AndroidCachePersistable;
import com.cyvotia.app284982.cache2.Source;
import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.modules.LoggerModule;
import com.cyvotia.app284982.modules.NetworkState;
import com.cyvotia.app284982.util.Md5Digest;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements Cacheable, Source {

    protected String url;

    /**
     * load does not change this field; LoadTask stores each load result here through setResult.
     */
    private int result = 0x01111111;

    private int attempts = 0;

    /**
     * Stays -1 until a provider load returns a result that masks to 0x01000000.
     */
    private long lastLoadedTime = -1;

    @Override
    public final Comparable getKey() {
        return url;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final int getResult() {
        return result;
    }

    @Override
    public final void setResult(int result) {
        this.result = result;
    }

    @Override
    public final String getFileName() {
    	return Md5Digest.hash(url);
    }
    
    @Override
    public final void restore(Map params) {
    	// A missing key makes the parse calls throw NumberFormatException, which CacheStore.load
    	// treats as a corrupt store.
    	result = Integer.parseInt((String)params.get("result"));
    	lastLoadedTime = Long.parseLong((String) params.get("lastTimeLoadedFromProvider"));
    	url = (String) params.get("url");
    }

    @Override
    public final Map toMap() {
    	Map params = new HashMap();
    	params.put("result",String.valueOf(result));
    	params.put("url", url);
    	params.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
    	return params;
    }
    
    /**
     * Loads from the cache first and falls back to the provider
     * when the cached load failed or the cached data has expired.
     */
    @Override
    public final int load(Context context, ResultCallback callback) {
        //Load from cache
        int result = loadCached(context);

        //If the cached load failed, load from the provider
        if ((result & 0x11000000) == 0x10000000) {
            //Load from remote
            result = loadFromProvider(context, callback);
            
            // Only a provider result that masks to 0x01000000 records the load time; any other
            // result is returned unchanged.
            if ((result & 0x11000000) == 0x01000000) {
                lastLoadedTime = System.currentTimeMillis();
            }
            
        } else if (result == 0x100) {
        	// 0x100 masks to zero, so it misses the branch above and reaches this one.
        	LoggerModule.getLogger().warn(url + " has expired, force load from provider...");
            // 	Before we return this cached result attempt to load from provider
            int tempResult = loadFromProvider(context, callback);

            // If the provider result fails this test, the cached 0x100 stays as the result.
            if ((tempResult & 0x11000000) == 0x01000000) {
                lastLoadedTime = System.currentTimeMillis();
                result = tempResult;
            } 
        }
        
        return result;
    }

    private final int loadFromProvider(Context context, ResultCallback callback) {
        boolean connected = ServiceManager.getInstance().getConnectivity().getNetworkState().equals(NetworkState.CONNECTED);
        // Without a CONNECTED network state, loadRemote is skipped and 0x10001110 is returned,
        // which masks to 0x10000000.
        return connected ? loadRemote(context, callback) : 0x10001110;
    }
    
    @Override
    public final boolean read(Context context) { 
    	// Overrides FilePersistable.read without reading anything, so
    	// AndroidCachePersistable.isRemovable reports true for these entries.
    	return true; 
    }
    
    protected abstract int loadCached(Context context);
    
    protected abstract int loadRemote(Context context, ResultCallback callback);

    @Override
    public final int getAttempts() {
        return attempts;
    }

    @Override
    public final void incrementAttempts() {
        attempts += 1;
    }
}
