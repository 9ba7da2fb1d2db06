/*
 * Items go into a list guarded by the queue's monitor. The single dispatch thread waits on that
 * monitor, takes one item under the lock and hands it to the consumer outside the lock. A
 * dispatcher keeps running only while stop() has not been called and it is still the thread
 * recorded in dispatchThread. That is how recover() replaces a dispatcher and stop() ends one.
 */
package org.usertrack.android.library.queue;

import java.util.LinkedList;

/**
 * Half-sync/half-async queue: callers put objects from any thread, and one dispatch thread,
 * "ObjectDispatchThread", hands them in order to the consumer. Objects put before start() wait.
 */
public final class HshaQueue {

    private final QueueConsumer consumer;

    private final LinkedList<Object> items = new LinkedList<Object>();

    private Thread dispatchThread = null;

    /**
     * Never cleared: after stop(), neither start() nor recover() creates a thread again.
     */
    private boolean stopped = false;

    public HshaQueue(QueueConsumer consumer) {
        this.consumer = consumer;
    }

    public synchronized void put(Object obj) {
        items.add(obj);
        notifyAll();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    /**
     * Starts the dispatch thread unless a live one is running.
     */
    public synchronized void start() {
        // Allows one dispatcher at a time, so items are handed out in put order.
        if (stopped || (dispatchThread != null && dispatchThread.isAlive())) {
            return;
        }
        dispatchThread = new Thread(new Runnable() {
            public void run() {
                // The thread passes itself in, so dispatch can tell when it has been replaced.
                dispatch(Thread.currentThread());
            }
        }, "ObjectDispatchThread");
        dispatchThread.setDaemon(true);
        dispatchThread.start();
    }

    /**
     * Forgets a dispatch thread that has ended; the objects stay for the next start().
     */
    public synchronized void reset() {
        if (dispatchThread != null && !dispatchThread.isAlive()) {
            dispatchThread = null;
        }
    }

    /**
     * Starts a new dispatch thread in place of one that is dying (this may run on it).
     */
    public synchronized void recover() {
        // Dropping the reference makes the old dispatcher find itself replaced. notifyAll wakes it
        // if it is waiting, and start() then sees no thread and builds a new one. When this is
        // called from inside consume, the old thread returns once consume ends.
        dispatchThread = null;
        notifyAll();
        start();
    }

    /**
     * Stops dispatching for good; objects not yet handed out stay counted by size().
     */
    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    private void dispatch(Thread self) {
        while (true) {
            Object next;
            synchronized (this) {
                while (!stopped && dispatchThread == self && items.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // An interrupt ends this dispatcher and leaves the items in place; a later
                        // start() or recover() builds a new one.
                        return;
                    }
                }
                // This is checked under the lock before anything is removed, so a stopped or
                // replaced dispatcher never takes an item.
                if (stopped || dispatchThread != self) {
                    return;
                }
                next = items.removeFirst();
            }
            // Runs outside the lock, so a slow consumer does not block put(), size() or stop().
            consumer.consume(next);
        }
    }
}
