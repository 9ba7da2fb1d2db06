/*
 * Forwards callbacks from the statistic, dispatch and connection interfaces to modules held by the
 * EngineContext: timestamps and user identity go to the timer, a dispatch flush starts the timer's
 * upload thread, and a finished dispatch thread makes the event reporter recover its queue.
 */
package com.taobao.statistic.engine;

import com.taobao.statistic.StatisticCallback;
import com.taobao.statistic.base.BaseModule;
import com.taobao.statistic.module.dispatch.DispatchCallback;

import org.usertrack.android.library.connection.ConnectionCallback;
import org.usertrack.android.utils.StringUtils;

public final class EventRelay extends BaseModule implements StatisticCallback, DispatchCallback, ConnectionCallback {
    public EventRelay(EngineContext context) { super(context); }

    public final void onTimestampArrive(long timestamp) {
        TBSLogger.logInfo(2, "OnTimestampArrive Notify", timestamp);
        // Zero or negative timestamps are only logged and never reach the timer.
        if (timestamp > 0 && engineContext != null && engineContext.getTimer() != null) {
            engineContext.getTimer().onTimeChanged(timestamp);
        }
    }

    @Override
    public final void onUserIdentity(String userId, String userName) {
        if (engineContext != null && engineContext.getTimer() != null) {
            engineContext.getTimer().setUserIdentity(userId, userName);
        }
    }

    @Override
    public final void handleThread(Thread thread) {
        if (thread != null) {
            String name = thread.getName();
            // The thread name must match exactly, so any other thread passed in is ignored.
            if (!StringUtils.isEmpty(name) && name.equals("ObjectDispatchThread"))
                engineContext.getEventReporter().recoverQueue();
        }
    }

    public final void onDispatchFlush() {
        if (engineContext != null && engineContext.getTimer() != null) {
            engineContext.getTimer().startUploadThread();
        }
    }
}
