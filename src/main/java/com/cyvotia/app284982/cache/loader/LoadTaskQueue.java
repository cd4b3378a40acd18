/*
 * A single-worker load queue. enqueue adds a request and wakes the worker, which drains pending by
 * running one LoadTask and waiting for it before starting the next. The package-private fields are
 * shared with LoadQueueThread, and start must run before enqueue.
 */
package com.cyvotia.app284982.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadTaskQueue {

    volatile LoadQueueThread thread;
    
    volatile boolean alive = false;
    
    volatile boolean dead = false;
    
    ConcurrentLinkedQueue pending = new ConcurrentLinkedQueue();

    volatile LoadTask task;
    
    public LoadTaskQueue() { 
        super();
    }

    public final boolean enqueue(LoadRequest request) {
        // Locks the worker object because the worker waits on itself, and notifyAll here wakes it;
        // thread stays null until start has run.
        synchronized (thread) {
            //Queue the request and wake the worker thread
            boolean added = pending.add(request);
            thread.notifyAll();
            return added;
        }
    }

    public final void start() {
        // Resets a running queue: the pending requests are dropped, the current task is cancelled,
        // and the old worker is woken so it sees that it was replaced.
        if (alive) {
            synchronized (thread) {
                alive = false;
                pending.clear();
                cancelTask();
                thread.notifyAll();
            }
        }
        thread = new LoadQueueThread(this);
        alive = true;
        thread.setDaemon(true);
        thread.start();
    }

    public final boolean isDead() {
        return dead;
    }

    public final void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }
}
