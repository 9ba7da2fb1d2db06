/*
 * Skips the guide: any touch event opens the start screen and finishes the main screen, with no
 * check of the event's action.
 */
package com.alibaba.china.dw.screens;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 首页主帮助及启动监听事件
 */
final class MainToStartTouchListener implements OnTouchListener {
	final MainActivity activity;
	
	MainToStartTouchListener(MainActivity activity){
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		Intent intent = new Intent(activity, StartActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
		return false;
	}
}
