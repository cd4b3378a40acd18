package com.cyvotia.app284982.cache.store;

import java.util.Map;

/**
 * Objects implementing this interface 
 * provide functionalities to be saved in CacheStore
 */
public interface MapSerializable {
	
	/**
	 * Restore object state by given mapped params
	 */
	public abstract void restore(Map params);
	
	/**
	 * Serialize object into Map
	 */
	public abstract Map toMap();
}
