/*
 * Delivers current values on the handler's looper thread, reading the digit string and page index
 * from the message bundle and passing them to bindCurrentValue, which draws the digits on that
 * page.
 */
package com.alibaba.china.dw.mdsm.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// handles current values sent by the poller
final class LiveCurrentHandler extends Handler {

    final LiveTrendManager manager;

    LiveCurrentHandler(LiveTrendManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        String currentValue = (String) data.getSerializable("liveCurrentValue");
        final int selectedIndex = data.getInt("liveCurrentIndex");
        manager.bindCurrentValue(currentValue, selectedIndex);
    }
}
