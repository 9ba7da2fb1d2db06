/*
 * Receives a TrendReport and page index through the message bundle on the handler's looper thread
 * and binds that page with bindLiveView; only page 0 reports loading done to the callback, even
 * when the report is null.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.china.dw.mdsm.model.TrendReport;

final class LiveModelHandler extends Handler {

    final LiveTrendManager manager;

    LiveModelHandler(LiveTrendManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        TrendReport report = (TrendReport) data.getSerializable("liveModel");
        int index = data.getInt("liveIndex");
        manager.bindLiveView(report, index);
        if (index == 0) {
            manager.callback.onDataLoaded();
        }
    }
}
