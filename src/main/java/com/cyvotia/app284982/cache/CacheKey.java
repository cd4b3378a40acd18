/*
 * Orders cache keys by priority, lower first, then by key in reverse. Equality and hash use only
 * the owning cache and the key, so two keys that differ only in priority are equal yet compare
 * unequal.
 */
package com.cyvotia.app284982.cache;

final class CacheKey implements Comparable
{
	/** Orders by priority first, then by key in reverse order */
	@Override
	public int compareTo(Object o) {
		CacheKey that = (CacheKey)o;
		// For equal priorities, keys "a" and "b" give "b".compareTo("a") > 0, so "a" sorts after
		// "b".
		if (that.priority > this.priority) return -1;
		else if (that.priority < this.priority) return 1;
		else return that.key.compareTo(this.key); 
    }
	
	CacheKey(Cache cache, Comparable key, long priority)
	{
		this.owner = cache;
		this.priority = priority;
		this.key = key;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + owner.hashCode();
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CacheKey other = (CacheKey) obj;
		if (!owner.equals(other.owner))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return key.toString();
	}
	
	private Cache owner;
	private long priority;
	Comparable key;
}
