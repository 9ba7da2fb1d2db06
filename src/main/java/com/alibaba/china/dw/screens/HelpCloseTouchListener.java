/*
 * Closes the help screen on whatever touch event arrives first; returning false leaves the event
 * unconsumed.
 */
package com.alibaba.china.dw.screens;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 帮助直接关闭监听器
 */
final class HelpCloseTouchListener implements OnTouchListener {
	final HelpActivity activity;

	HelpCloseTouchListener(HelpActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		this.activity.finish();
        return false;
	}
}
