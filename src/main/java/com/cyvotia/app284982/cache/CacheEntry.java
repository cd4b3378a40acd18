/*
 * Holds a cached item's rule, key, time to live and expiry time in millis. Equality, hash and text
 * come from the rule alone, so entries for equal rules match whatever their key or ttl.
 */
package com.cyvotia.app284982.cache;

final class CacheEntry {
	private Cache owner;
	private boolean expired;
	
	public CacheEntry(Cache cache, CacheRule forRule, Comparable key, long ttl) {
		// General properties
		owner = cache;
		expired = false;
		
		// Identifying properties
		rule = forRule;
		this.key = key;
		
		// Time to live in millis
		this.ttl = ttl;
		
		// Expiry date-time
		if (ttl > 0) {
			final long current_time = System.currentTimeMillis();
			// Guards the sum against overflow. With now at 1000 and ttl 500, expiresAt is 1500; a
			// ttl too large to add is stored itself as the expiry.
			if (ttl < (Long.MAX_VALUE - current_time)) {
				expiresAt = current_time + ttl;
			} else {
				expiresAt = ttl;
			}
		} else {
			// A ttl of zero or less marks the entry expired at once and leaves expiresAt at 0.
			expired = true;
		}
	}
	
	// Accessors
	public final long getExpiresAt() { return expiresAt; }
	public final long getTtl() { return ttl; }
	public final CacheRule getRule() { return rule; }
	public final Comparable getKey() { return key; }
	
	// Identity is delegated to the rule
	@Override
	public final boolean equals(Object that) { return that instanceof CacheEntry && rule.equals(((CacheEntry) that).rule); }
	@Override
	public final int hashCode() { return rule.hashCode(); }
	@Override
	public final String toString() { return rule.toString(); }
	
	// Internal
	public final boolean isExpired() { return expired; }
	public final void setExpired(boolean expired) {
		this.expired = expired;
	}
	
	// Private members
	private CacheRule rule;
	private Comparable key;
	long expiresAt, ttl;
}
