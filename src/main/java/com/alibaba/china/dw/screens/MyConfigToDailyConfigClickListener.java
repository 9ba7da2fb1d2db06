/*
 * Opens the daily index config screen for a result under request code 0, with the default
 * transition; the result returns to the my-config screen's onActivityResult.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的配置点击动作触发器
 */
final class MyConfigToDailyConfigClickListener implements OnClickListener {	
	final MyConfigActivity activity;
	
	MyConfigToDailyConfigClickListener(MyConfigActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent(this.activity, DailyIndexConfigActivity.class);
		this.activity.startActivityForResult(intent, 0);
	}
}
