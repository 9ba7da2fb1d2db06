/*
 * Swaps the login button's background to the pressed image on touch down and back on touch up.
 * Returning false lets the button's own click handling run.
 */
package com.alibaba.china.dw.screens;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 登陆按钮监听事件
 */
final class LoginButtonTouchListener implements OnTouchListener {
	final LoginActivity activity;
	
	LoginButtonTouchListener(LoginActivity activity){
		this.activity = activity;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundResource(R.drawable.login_btn_login_press);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			v.setBackgroundResource(R.drawable.login_btn_login);
		}

		return false;
	}
}
