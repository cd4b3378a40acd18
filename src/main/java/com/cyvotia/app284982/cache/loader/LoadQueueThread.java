package com.cyvotia.app284982.cache.loader;

import com.cyvotia.app284982.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Single worker for a LoadTaskQueue that runs queued requests one at a time and sleeps while
 * nothing is pending.
 */
final class LoadQueueThread extends Thread {

    private LoadTaskQueue owner;

    public LoadQueueThread(LoadTaskQueue owner) {
        super("CacheableLoadDataTaskQueue");
        this.owner = owner;
    }

    @Override
    public final void run() {
        LoadRequest item;
        LoadTask task;
        // Set by the worker itself, so isDead() stays false while it runs, even when the thread
        // was restarted.
        owner.dead = false;
        // A worker that start() has replaced leaves its loop, so only one worker drains the queue.
        while (owner.alive && owner.thread == this) {
            while (owner.thread == this && !owner.pending.isEmpty()) {
                item = (LoadRequest) owner.pending.poll();
                task = new LoadTask();
                owner.task = task;
                task.execute(new LoadRequest[] { item });
                try {
                    // Blocking on get() keeps loads strictly one after another; cancelTask()
                    // surfaces here as CancellationException and the loop moves on to the next
                    // request.
                    task.get();
                } catch (InterruptedException e) {
                } catch (CancellationException e) {
                } catch (ExecutionException e) {
                    ErrorReporter.logException(e);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
            }
            if (owner.alive) {
                try {
                    synchronized (this) {
                        // Checked again under the lock because start() clears alive and notifies
                        // under the same lock, so a stop sent just before this point is not slept
                        // through.
                        if (owner.alive && owner.thread == this) {
                            this.wait();
                        }
                    }
                } catch (InterruptedException e) {}
            }
        }
        // Only reached once alive is cleared; QueuedCache restarts the queue when it sees this.
        // A replaced worker leaves the flag to its successor.
        if (owner.thread == this) {
            owner.dead = true;
        }
    }
}
