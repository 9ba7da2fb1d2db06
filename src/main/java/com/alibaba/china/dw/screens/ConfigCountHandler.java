/*
 * Fills the subscription counts on the config screen. A message with what 0 carries two boolean
 * arrays, which MyConfigActivity.countSelected turns into totals and selected counts. These fill
 * the config_num template for the live and daily views, and then the summary text is set. Only
 * static views of MyConfigActivity are written, so that screen must exist when the message
 * arrives.
 */
package com.alibaba.china.dw.screens;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

/**
 * 订阅计数handler
 */
final class ConfigCountHandler extends Handler {	
	public final void handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				Bundle data = msg.getData();
				boolean[] liveIndexArray = data.getBooleanArray("liveIndexArray");
				boolean[] dailyIndexArray = data.getBooleanArray("dailyIndexArray");
				Map<String, Integer> countMap = MyConfigActivity.countSelected(liveIndexArray, dailyIndexArray);
				Resources res = MyConfigActivity.instance.getResources();
				String resultString = res.getString(R.string.config_num);
				String tmpString = null;
				if(!TextUtils.isEmpty(resultString)){
					tmpString = resultString;
					// Each view starts from a fresh copy of the template. Example: with 10 live
					// items and 3 checked, {A} becomes 3 and {B} becomes 10.
					tmpString = tmpString.replace("{B}", countMap.get("liveIndexTotal").toString());
					tmpString = tmpString.replace("{A}", countMap.get("liveIndexSelectedNum").toString());
					MyConfigActivity.liveCountView.setText(tmpString);
				
					tmpString = resultString;
					tmpString = tmpString.replace("{B}", countMap.get("dailyIndexTotal").toString());
					tmpString= tmpString.replace("{A}", countMap.get("dailyIndexSelectedNum").toString());
					MyConfigActivity.dailyCountView.setText(tmpString);
				}
				
				MyConfigActivity.summaryView.setText(MyConfigActivity.summaryText);

				break;
		}
	}
}
