package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.china.dw.mdsm.model.ChartData;

/**
 * Runs on the looper it was created on and hands each message's chart data and index to
 * LiveTrendManager.bindChart.
 */
final class TrendMessageHandler extends Handler {
    final LiveTrendManager controller;

    TrendMessageHandler(LiveTrendManager controller){
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        ChartData trendValue = (ChartData) data.getSerializable("liveTrendValue");
        // Bundle.getInt yields 0 when the key is absent.
        int index = data.getInt("liveTrendIndex");

        this.controller.bindChart(trendValue, index);
    }
}
