/*
 * Background thread that, every five seconds, fetches the current value of the selected live
 * metric for the stored login and posts it to a Handler as a Message, together with the caller-set
 * index. While the thread runs, the owner changes the metric and index through setters and turns
 * fetching off and on with pause and resumePolling. The volatile fields carry these changes across
 * threads. The loop ends on interrupt or when the login info or any of its three fields is null.
 */
package com.alibaba.china.dw.mdsm.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.china.dw.mdsm.data.DataProvider;
import com.alibaba.china.dw.mdsm.data.impl.DataProviderImpl;
import com.alibaba.china.dw.mdsm.model.RangeInfo;
import com.alibaba.china.dw.mdsm.constant.LiveType;

public final class GmvPoller extends Thread {

	/**
	 * The value is read at send time and copied into each message as liveCurrentIndex, so a change
	 * shows up from the next cycle on.
	 */
	private volatile int index = 0;

	private volatile LiveType metricType = LiveType.GMV;

	private int intervalSeconds = 5;

	/**
	 * When false, the loop keeps sleeping and checking the login but skips both the fetch and the
	 * post.
	 */
	private volatile boolean running = true;

	private Handler handler;

	private RangeInfo loginInfo;

	DataProvider dataSource = new DataProviderImpl();

	public GmvPoller(Handler handler, RangeInfo loginInfo) {
		this.handler = handler;
		this.intervalSeconds = 5;
		this.loginInfo = loginInfo;
	}

	public void pause() {
		this.running = false;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setMetricType(final LiveType metricType) {
		this.metricType = metricType;
	}

	public void resumePolling() {
		this.running = true;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The sleep comes before the first fetch, so the first value arrives about five
				// seconds after start.
				Thread.sleep(intervalSeconds * 1000);
				if (loginInfo == null 
						|| loginInfo.getMemberId() == null
						|| loginInfo.getAliId() == null
						|| loginInfo.getAccessToken() == null) {
					return;
				}
				if (running) {
					String value = dataSource.getCurrentValue(
							metricType, 
							loginInfo.getMemberId(),
							loginInfo.getAliId(),
							loginInfo.getAccessToken());
					Message m = new Message();
					Bundle data = new Bundle();
					data.putSerializable("liveCurrentValue", value);
					data.putInt("liveCurrentIndex", index);
					m.setData(data);
					// The message's what stays 0, so receivers tell these updates apart by their
					// bundle keys.
					handler.sendMessage(m);
				}
			} catch (InterruptedException e) {
				// An interrupt from the owner ends the thread.
				return;
			} catch (Exception e) {
				// A failure skips only this cycle and the loop keeps running.
				Log.e("--", e.getMessage(), e);
			}
		}
	}
}
