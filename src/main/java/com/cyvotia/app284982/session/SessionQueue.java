package com.cyvotia.app284982.session;

import android.content.Context;

import com.cyvotia.app284982.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A thread safe queue of sessions, which can also load stored sessions from disk.
 */

public final class SessionQueue {
	
	private Queue queue;
	
	public SessionQueue() {
		// The queue itself is concurrent, so the unsynchronized isEmpty can read it directly.
		this.queue = new ConcurrentLinkedQueue();
	}
	
	/**
	 * Adds a session to the end of the queue.
	 * 
	 * @param session the session to be queued
	 */
	public final synchronized void enqueue(Session session) {
		queue.add(session);
	}
	
	/**
	 * Removes and returns the first item in the queue.
	 * @return the first session, or null if the queue is empty
	 */
	public final synchronized Session dequeue() {
		return (Session)queue.poll();
	}
	
	/***
	 * Load any sessions from disk 
	 */
	public final synchronized void loadFrom(Context context) {
		// listFiles returns null when the directory cannot be listed, and then nothing is loaded.
		File[] files = context.getFilesDir().listFiles(new SessionFileFilter());		
		
		if (files != null) {			
			for (File file : files) {
				// A file that fails to read is logged and skipped, so the rest still load. Files
				// are queued in listFiles order.
				try {
					Session session = new Session(file.getName());
					session.read(context);
					
					queue.add(session);
				}
				catch (Exception e) {
					ErrorReporter.logException(e);
				}
			}
		}
	}
	
	public final boolean isEmpty() {
		return queue.isEmpty();
	}
}
