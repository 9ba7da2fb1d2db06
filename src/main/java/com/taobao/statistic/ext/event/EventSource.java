/*
 * attach makes this object the process-wide default uncaught exception handler and remembers the
 * one it replaces. A dying dispatch thread never reaches the earlier handler, so the app's usual
 * crash handling does not see it.
 */
package com.taobao.statistic.ext.event;

import com.taobao.statistic.engine.EngineContext;

/**
 * Source of the events that no call hands in: uncaught exceptions. A death of the engine's own
 * dispatch thread goes to the engine to recover its queue; any other is committed as an exception
 * and handed on to the handler that was there before.
 */
public final class EventSource implements Thread.UncaughtExceptionHandler {

    private final EngineContext engine;

    private Thread.UncaughtExceptionHandler previous;

    private EventSource(EngineContext engine) {
        this.engine = engine;
    }

    public static EventSource create(EngineContext engine) {
        return new EventSource(engine);
    }

    public void attach() {
        // Saved before replacing it, so the earlier handler, possibly the platform's, still sees
        // every other crash.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The match is by thread name alone. With no data listener, a dying dispatch thread is
        // treated like any other thread.
        if ("ObjectDispatchThread".equals(thread.getName()) && engine.getDataListener() != null) {
            engine.getDataListener().handleThread(thread);
            return;
        }
        if (engine.getEventReporter() != null) {
            engine.getEventReporter().commitException(e);
        }
        // Runs after the commit, so the exception is recorded before the earlier handler, which
        // may end the process.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
