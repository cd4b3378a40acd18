/*
 * Background thread that drains the SessionModule queue through the module's transport. It deletes
 * each session's file after a successful send and then waits until woken. wakeUp and stopSending
 * both notify under the thread's own lock. run checks the queue and the running flag under that
 * lock before waiting, so a session queued after the drain still gets sent.
 */
package com.cyvotia.app284982.modules;

import android.content.Context;

import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.session.Session;

import java.io.File;

final class SessionSender extends Thread {
	
	/**
	 * Volatile because the loop reads it outside the lock after stopSending changes it on another
	 * thread.
	 */
	private volatile boolean running = true;
	private SessionModule module;
	private Context context;
	
	public SessionSender(final SessionModule module, final Context applicationContext) {
		super("Session Sender");
		this.module = module;
		this.context = applicationContext;
	}
	
	@Override
	public final void run() {
		while (running) {
			// Each session is dequeued before sending, whether or not a transport exists.
			while (!module.sessionQueue.isEmpty() && running) {
				final Session session = module.sessionQueue.dequeue();
				if (module.transport != null) {
					try {
						LoggerModule.getLogger().info("Recording session " + session.getStartTime());
						// The file is deleted only when send returns true.
						if (module.transport.send()) {
							LoggerModule.getLogger().info("Destroying session " + session.getStartTime());
							File sessionFile = session.getFile(context);
							if (sessionFile.exists()) {
								sessionFile.delete();
							}
						}
					} catch (Exception e) {
						// Failures are logged and the loop moves on to the next session.
						ErrorReporter.logDetail("Failed to record session", e);
					}
				} else {
					LoggerModule.getLogger().error("No transport for session recording");
				}
			}
			synchronized (this) {
				// Checked under the lock, so a stop or a session queued while draining skips the wait.
				if (running && module.sessionQueue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {}
				}
			}
		}
	}
	
	/**
	 * Clears the flag and wakes the thread so it leaves run instead of waiting again.
	 */
	public final synchronized void stopSending() {
		this.running = false;
		notifyAll();
	}
	
	/**
	 * Ends a wait so the thread drains the queue again.
	 */
	public final synchronized void wakeUp() {
		notifyAll();
	}
}
