/*
 * Opens the home screen from the my-config screen for a result under request code 0 and slides it
 * in from the bottom; the body matches MyConfigOpenIndexListener.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 我的配置打开首页动作触发器
 */
final class MyConfigOpenIndexAltListener implements OnClickListener {	
	final MyConfigActivity activity;
	
	MyConfigOpenIndexAltListener(MyConfigActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent intent = new Intent(activity, IndexActivity.class);
		activity.startActivityForResult(intent, 0);		
		activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.my_alpha_action);
	}
}
