/*
 * Receives each object from a HshaQueue in put order, outside the queue's lock.
 */
package org.usertrack.android.library.queue;

/**
 * Takes the objects a HshaQueue hands out, one at a time, on the queue's dispatch thread.
 */
public interface QueueConsumer {
    void consume(Object obj);
}
