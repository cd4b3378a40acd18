package com.cyvotia.app284982.cache;

/**
 * An EntryFactory creates a cache entry for a given key provided to it.
 * 
 * @see CacheRule
 *
 */
public interface EntryFactory {
	/**
	 * Returns a CacheRule for a given key which will be able to
	 * verify its own validity.
	 * 
	 * @see CacheRule
	 * @param key the key which will identify this entry in the cache
	 * @return a configured CacheRule which can verify its own validity
	 */
	public CacheRule create(Comparable key);
}
