/*
 * Holds CacheRule objects under Comparable keys, bounded by an entry count and a byte total. get
 * fills gaps from the EntryFactory via put, and put evicts by earliest expiry once maxCapacity is
 * reached. setReapCycle or resume starts the timer whose ExpiryTask calls expireEntries, and pause
 * stops it. All access to the map runs under the cache's lock.
 */
package com.cyvotia.app284982.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

/**
 * Keeps one CacheRule per key. Unknown keys get a rule from the entry factory. A timer runs
 * ExpiryTask every reap cycle: entries past their TTL are invalidated, and while the files exceed
 * the byte cap the oldest removable entries are removed. Used from the UI, worker and timer threads.
 */
public class Cache {
	protected Context context;
	private final Map entries;
	private final int maxCapacity;
	private EntryFactory refFactory;
	private long defaultTTL;
	private long maxCapacityBytes;
	private long reapCycle;
	private Timer timer;

	/**
	 * @param maxCapacity the maximum number of entries, none when zero or less
	 */
	public Cache(Context context, int startCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// startCapacity only sizes the HashMap at first; it is not a limit.
		entries = new HashMap(startCapacity);
	}

	public void configure(Context context) {
		this.context = context;
	}

	/**
	 * Returns the rule for the key; an unknown key gets one from the factory, which is put first.
	 */
	public synchronized CacheRule get(Comparable key) {
		CacheEntry entry = (CacheEntry) entries.get(key);
		if (entry != null) {
			return entry.getRule();
		}
		if (refFactory == null) {
			return null;
		}
		CacheRule rule = refFactory.create(key);
		put(key, rule);
		return rule;
	}

	public synchronized boolean put(Comparable key, CacheRule rule) {
		// When full, the oldest entries go before the new one is added.
		if (maxCapacity > 0 && !entries.containsKey(key)) {
			// Replacing a key that is already present never evicts, because the size does not
			// grow. Example: with maxCapacity 3 and 3 entries, a new key removes the entry with
			// the earliest expiry, leaving 3 after the put.
			Iterator oldest = sortedKeys().iterator();
			while (entries.size() >= maxCapacity && oldest.hasNext()) {
				remove(((CacheKey) oldest.next()).key);
			}
		}
		// The entry takes the defaultTTL current at this call; later setDefaultTTL calls leave
		// existing entries alone.
		entries.put(key, new CacheEntry(this, rule, key, defaultTTL));
		return true;
	}

	/**
	 * Drops every entry; their files stay.
	 */
	public synchronized void clear() {
		entries.clear();
	}

	public synchronized Set getKeys() {
		// Returns a copy, so the caller can iterate while other threads change the cache.
		return new HashSet(entries.keySet());
	}

	synchronized void expireEntries() {
		long now = System.currentTimeMillis();
		// size totals every entry, expired ones included, since expired entries stay in the map.
		long size = 0;
		for (Object o : entries.values()) {
			CacheEntry entry = (CacheEntry) o;
			// Entries born expired (ttl of zero or less) and those already expired are skipped.
			if (!entry.isExpired() && entry.getExpiresAt() <= now) {
				entry.setExpired(true);
				entry.getRule().invalidate(context, false);
			}
			size += entry.getRule().getSize(context);
		}
		// Example: with a cap of 100 bytes and entries of 60 (earliest expiry) and 50, the total
		// is 110, so the 60 is removed if removable, leaving 50. A rule that isn't removable is
		// skipped and the next oldest is tried, so the total can stay over the cap.
		if (maxCapacityBytes > 0 && size > maxCapacityBytes) {
			Iterator oldest = sortedKeys().iterator();
			while (size > maxCapacityBytes && oldest.hasNext()) {
				Comparable key = ((CacheKey) oldest.next()).key;
				CacheRule rule = ((CacheEntry) entries.get(key)).getRule();
				if (rule.isRemovable(context)) {
					size -= rule.getSize(context);
					remove(key);
				}
			}
		}
	}

	public final void setRefFactory(EntryFactory refFactory) {
		this.refFactory = refFactory;
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	public final synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		resume();
	}

	public final synchronized void pause() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public final synchronized void resume() {
		// Cancelling first keeps at most one timer, and a reapCycle of 0 or less leaves none. The
		// first run comes one full cycle after scheduling: 60000 gives runs at 60 s, 120 s and on,
		// on a daemon thread.
		pause();
		if (reapCycle > 0) {
			timer = new Timer("CacheExpiry", true);
			timer.schedule(new ExpiryTask(this), reapCycle, reapCycle);
		}
	}

	/**
	 * Oldest first: ordered by expiry time.
	 */
	private List sortedKeys() {
		TreeSet keys = new TreeSet();
		for (Object o : entries.values()) {
			CacheEntry entry = (CacheEntry) o;
			keys.add(new CacheKey(this, entry.getKey(), entry.getExpiresAt()));
		}
		return new ArrayList(keys);
	}

	private void remove(Comparable key) {
		CacheEntry entry = (CacheEntry) entries.remove(key);
		if (entry != null) {
			// Removal also deletes the entry's files.
			entry.getRule().invalidate(context, true);
		}
	}
}
