package com.cyvotia.app284982.cache;

import android.content.Context;

/**
 * One rule per cached key, built by an EntryFactory. The cache has it invalidate its data, asks it
 * for its size on disk and whether it may be removed. getKey returns the key the rule identifies.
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
	 * Writes the rule's data to its file.
	 * @return true if the data was written
	 */
	public boolean persist(Context context);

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
