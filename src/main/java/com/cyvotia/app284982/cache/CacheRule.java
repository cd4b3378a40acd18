package com.cyvotia.app284982.cache;

import android.content.Context;

/**
 * One rule per cached key, built by an EntryFactory. The cache asks it about validity, lifetime,
 * readiness and removal. getKey returns the key the rule identifies.
 */
public interface CacheRule {
	/**
	 * Called by the Cache when this rule's entry expires, and again when the entry is removed.
	 * @param remove true when the entry is being removed, so its files should be deleted as well
	 * @return false if a file could not be deleted
	 */
	public boolean invalidate(Context context, boolean remove);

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
