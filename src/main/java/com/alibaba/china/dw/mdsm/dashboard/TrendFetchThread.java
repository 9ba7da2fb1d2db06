/*
 * Fetches one TrendReport on a background thread, using the controller's data provider and the
 * member id, ali id and access token from its login info. It then posts the report with its index
 * to the controller's liveModelHandler, so the receiver can tell which request the report answers.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.model.TrendReport;

final class TrendFetchThread extends Thread {
    final LiveTrendManager controller;
    private final LiveType request;
    private final int index;

    TrendFetchThread(LiveTrendManager controller, LiveType request, int index){
        this.controller = controller;
        this.request = request;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            TrendReport model = this.controller.dataProvider.fetchReport(this.request, controller.loginInfo.getMemberId(), controller.loginInfo.getAliId(), controller.loginInfo.getAccessToken());

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("liveModel", model);
            data.putInt("liveIndex", index);
            msg.setData(data);
            this.controller.liveModelHandler.sendMessage(msg);
        } catch (Exception e) {
            // Any exception from the fetch or the send is logged and no message is sent, so
            // nothing arrives for this index.
            Log.e("--", e.getMessage(), e);
        }
    }
}
