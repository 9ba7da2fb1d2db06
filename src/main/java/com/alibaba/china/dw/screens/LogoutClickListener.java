/*
 * Logs out by resetting the statistics user account, clearing the stored login and VIP state, and
 * then opening the login screen; the config screen is not finished here.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.alibaba.china.dw.mdsm.util.PrefsStore;
import com.taobao.statistic.Statistics;

/**
 * 登出触发
 */
final class LogoutClickListener implements OnClickListener {
	final MyConfigActivity activity;
	
	LogoutClickListener(MyConfigActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		//移动统计userEvent重置
		Statistics.updateUserAccount("");
		
		PrefsStore.clearLoginInfo(this.activity);
		PrefsStore.clearVipStatus(this.activity);
		
		Intent intent = new Intent(this.activity, LoginActivity.class);
		this.activity.startActivity(intent);
	}
}
