package com.cyvotia.app284982.cache;

import android.content.Context;

/**
 * One rule per cached key, built by an EntryFactory. The cache asks it about validity, lifetime,
 * readiness and removal. getKey returns the key the rule identifies.
 */
public interface CacheRule {
	/**
	 * This method is called everytime the Cache would like to attempt
	 * validation for this rule.
	 * @param validAcrossBroadcast if this was previously true and there has been a broadcast which
	 * would affect this resynchronization, some sort of protection should exist on this class to
	 * prevent more than one resync per broadcast, should this method be touched more than once
	 * @return true if the underlying data has not changed
	 */
	public boolean isValid(Context context, boolean validAcrossBroadcast);

	/**
	 * @return the number of bytes the data takes on disk, which the cache weighs against its byte cap
	 */
	public long getSize(Context context);

	/**
	 * @return true if the file exists locally and is considered to be in state which
	 * a user is able to view
	 * ex: files which are available but not loaded into memory should return false
	 */
	public boolean isReady(Context context);

	/**
	 * Retrieve the key for this rule
	 * @return the key which uniquely identifies this rule
	 * Can be used for cleanup detection
	 */
	public Comparable getKey();

	/**
	 * Returns true if this rule is eligible for removal.
	 */
	public boolean isRemovable(Context context);
}
