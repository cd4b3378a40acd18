/*
 * Keeps a queue of app sessions and a background thread that sends them over HTTP. Each start
 * loads the saved queue and sets up the HTTP sender. It replaces any earlier sender thread,
 * records a new started session, and queues it and wakes the thread. stop only halts the thread.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.session.Sendable;
import com.cyvotia.app284982.session.Session;
import com.cyvotia.app284982.session.SessionQueue;
import com.cyvotia.app284982.session.http.HttpSessionSender;

import java.io.IOException;

public final class SessionModule extends BaseModule {

	/**
	 * Package-private so the SessionSender thread can read the queue and transport directly.
	 */
	SessionQueue sessionQueue;
	Sendable transport;
	private SessionSender sessionSender = null;
	
	@Override
	final protected boolean initialize(Context applicationContext) throws IOException {
		sessionQueue = new SessionQueue();
		// Loading before the thread starts lets sessions saved earlier be sent along with the new
		// one.
		sessionQueue.loadFrom(applicationContext);
		
		HttpSessionSender httpSessionSender = new HttpSessionSender();
		httpSessionSender.prepareUrl();
		transport = httpSessionSender;
		
		// Stops the thread from an earlier start so that only one sender drains the queue.
		if (sessionSender != null) {
			sessionSender.stopSending();
		}
		sessionSender = new SessionSender(this, applicationContext);
		// As a daemon the thread does not keep the process alive.
		sessionSender.setDaemon(true);
		sessionSender.start();

		final Session newSession = new Session();
		newSession.markStarted();
		// The session is written to storage before it is queued; the sender deletes that file once
		// a send succeeds.
		newSession.write(applicationContext);
		sessionQueue.enqueue(newSession);
		// Wakes the sender in case it is already waiting on an empty queue.
		sessionSender.wakeUp();
		
		return true;
	}
	
	@Override
	final protected void dispose(Context applicationContext) {
		if (sessionSender != null) {
			sessionSender.stopSending();
			sessionSender = null;
		}
	}
}
