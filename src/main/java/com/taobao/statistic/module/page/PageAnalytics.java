/*
 * Runs two debug checks that only log and never throw: one on the calling thread, one on whether
 * the engine's config has been initialised.
 */
package com.taobao.statistic.module.page;

import android.os.Looper;

import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.engine.EngineContext;
import com.taobao.statistic.engine.TBSLogger;

/**
 * Debug checks of how the engine is used.
 */
public final class PageAnalytics extends BaseModule {

    public PageAnalytics(EngineContext engine) {
        super(engine);
    }

    /**
     * The engine is to be started from the main thread.
     */
    public void checkThread() {
        // A thread without a looper has a null myLooper, so it also counts as off the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TBSLogger.logError(0, "PageAnalytics", "Engine started off the main thread: " + Thread.currentThread().getName());
        }
    }

    public void checkInit() {
        // The null test runs first, so isInitialized is never called on a missing config.
        if (engine.getConfig() == null || !engine.getConfig().isInitialized()) {
            TBSLogger.logInfo(0, "PageAnalytics", "Server time not received yet: records wait in the queue.");
        }
    }
}
