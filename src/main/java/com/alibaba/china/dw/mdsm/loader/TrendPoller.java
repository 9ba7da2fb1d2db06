/*
 * Background thread that wakes every two minutes and, once per new hour of the local clock,
 * fetches the trend chart for the selected metric and posts it with the caller-set index to a
 * Handler. lastHour records the hour of the last successful post. pause and resumePolling gate the
 * fetch through the volatile flag, and the setters change what the next fetch asks for. An
 * interrupt or missing login data ends the thread.
 */
package com.alibaba.china.dw.mdsm.loader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.china.dw.mdsm.data.DataProvider;
import com.alibaba.china.dw.mdsm.data.impl.DataProviderImpl;
import com.alibaba.china.dw.mdsm.model.ChartData;
import com.alibaba.china.dw.mdsm.model.RangeInfo;
import com.alibaba.china.dw.mdsm.constant.LiveType;
import com.alibaba.china.dw.mdsm.util.DateUtils;

public final class TrendPoller extends Thread {

	private volatile int index = 0;

	private volatile LiveType metricType = LiveType.GMV;

	private int intervalSeconds = 3600;

	DataProvider dataSource = new DataProviderImpl();

	/**
	 * This is the hour of the last message actually sent, not of the last wake-up.
	 */
	private int lastHour = -1;

	private volatile boolean running = true;

	private Handler handler;
	
	private RangeInfo loginInfo;

	public TrendPoller(Handler handler, RangeInfo loginInfo) {
		this.handler = handler;
		// This replaces the 3600 default, so the hour is checked every 120 seconds. A new hour is
		// therefore noticed at most about two minutes late.
		intervalSeconds = 2 * 60;
		this.loginInfo = loginInfo;
	}

	public void pause() {
		this.running = false;
	}

	public void setIndex(final int index) {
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
				Thread.sleep(intervalSeconds * 1000);
				int hour = DateUtils.currentHour();
				// lastHour starts at -1, so the first check always fetches. After that, a fetch
				// happens only when the hour differs from the last one posted (0 follows 23).
				if (running && hour != lastHour) {
					// The login is checked only when a fetch is due. A paused thread keeps running
					// with missing login data until it resumes and the hour changes.
					if (loginInfo == null 
							|| loginInfo.getMemberId() == null
							|| loginInfo.getAliId() == null
							|| loginInfo.getAccessToken() == null) {
						return;
					}
					ChartData trend = dataSource.getTrend(
							metricType, 
							loginInfo.getMemberId(),
							loginInfo.getAliId(),
							loginInfo.getAccessToken());
					Message m = new Message();
					Bundle data = new Bundle();
					data.putSerializable("liveTrendValue", trend);
					data.putInt("liveTrendIndex", index);
					m.setData(data);
					handler.sendMessage(m);
					// This runs only after a successful send. If getTrend throws, the catch below
					// leaves lastHour unchanged, and the fetch is retried two minutes later within
					// the same hour.
					lastHour = hour;
				}
			} catch (InterruptedException e) {
				// An interrupt from the owner ends the thread.
				return;
			} catch (Exception e) {
				Log.e("--", e.getMessage(), e);
			}
		}
	}
}
