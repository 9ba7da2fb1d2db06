/*
 * Opens the live index config screen for a result under request code 0, which returns to the live
 * screen's onActivityResult, and slides it in from the bottom.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 现场跳板器
 */
final class LiveToLiveConfigClickListener implements OnClickListener {
	final LiveActivity activity;
	
	LiveToLiveConfigClickListener(LiveActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		Intent startIntent = new Intent(this.activity, LiveIndexConfigActivity.class);
		this.activity.startActivityForResult(startIntent, 0);		
		
		this.activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.my_alpha_action);
	}
}
