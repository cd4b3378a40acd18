package com.cyvotia.app284982.session;

import com.cyvotia.app284982.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the start and end times of an application session.
 * 
 * The property keys are used when reading stored sessions, so they must not change.
 */

public class Session extends InternalStoragePersistable {
	private long startTimeMS;
	private long endTimeMS;
	
	/**
	 * toMap returns this same map, so the caller holds a live reference.
	 */
	private final Map properties;
		
	public Session() {
		// The name is "session_" plus the creation time in ms. SessionFileFilter relies on this
		// prefix when reloading sessions.
		super("session_" + System.currentTimeMillis());
		
		this.properties = new HashMap();
		
		/** 
		 * Initializing start and end time to -1 indicates it hasn't been explicitly 
		 * set - and it can be checked later
		 */
		this.startTimeMS = -1;
		this.endTimeMS = -1;
	}
	
	public Session(String filename) {
		super(filename);
		this.properties = new HashMap();
		this.startTimeMS = -1;
		this.endTimeMS = -1;
	}

	@Override
	public final Map toMap() {
		// Times are stored as strings; -1 means not set.
		properties.put("startTimeMS", String.valueOf(startTimeMS));
		properties.put("endTimeMS", String.valueOf(endTimeMS));		
		return properties;
	}
	
	@Override
	public final void restore(Map values) {
		// A missing key restores -1, while a non-numeric value throws NumberFormatException.
		this.startTimeMS = (values.get("startTimeMS") == null ? -1 : Long.parseLong((String) values.get("startTimeMS")));
		this.endTimeMS = (values.get("endTimeMS") == null ? -1 : Long.parseLong((String) values.get("endTimeMS")));
	}
	
	public final long getStartTime() {
		return startTimeMS;
	}

	public final void markStarted() {
		this.startTimeMS = System.currentTimeMillis();
	}
}
