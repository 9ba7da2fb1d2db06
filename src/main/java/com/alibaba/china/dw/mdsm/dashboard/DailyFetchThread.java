/*
 * Runs one page's daily fetch on a background thread and posts the result back through the
 * adapter's handler, so the network call stays off the thread that owns the views; DailyHandler
 * reads the two bundle keys set here.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.china.dw.mdsm.constant.DailyType;
import com.alibaba.china.dw.mdsm.model.TrendSummary;

final class DailyFetchThread extends Thread {

    private final DailyType type;
    private final int index;

    final DailyPagerAdapter controller;

    DailyFetchThread(DailyPagerAdapter controller, DailyType model, int index) {
        this.controller = controller;
        type = model;
        this.index = index;
    }

    @Override
    public final void run() {
        TrendSummary summary = controller.fetchSummary(type);

        Message msg = new Message();

        Bundle data = new Bundle();
        data.putSerializable("dailyModel", summary);
        data.putInt("dailyIndex", index);

        msg.setData(data);
        controller.handler.sendMessage(msg);
    }
}
