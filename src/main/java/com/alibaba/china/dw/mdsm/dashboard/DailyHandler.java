/*
 * Receives each DailyFetchThread result on the handler's looper thread, unpacks the summary and
 * page index from the bundle keys that thread wrote, and binds that page; only page 0's arrival
 * reports loading done to the callback.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.china.dw.mdsm.model.TrendSummary;

final class DailyHandler extends Handler {

    final DailyPagerAdapter controller;

    DailyHandler(DailyPagerAdapter controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        TrendSummary summary = (TrendSummary) data.getSerializable("dailyModel");
        int index = data.getInt("dailyIndex");
        controller.bindDailyView(summary, index);
        if (index == 0) {
            controller.callback.onDataLoaded();
        }
    }
}
