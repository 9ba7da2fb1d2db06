/*
 * Treats any editor action on a login field as a tap on the login button, so the same click path
 * runs; returning false lets the field's default action handling go on.
 */
package com.alibaba.china.dw.screens;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * 登陆动作捕捉器
 */
final class LoginEditorActionListener implements OnEditorActionListener {

	final LoginActivity activity;
	
	LoginEditorActionListener(LoginActivity activity){
		this.activity = activity;
	}
	
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		this.activity.loginButton.performClick();
		return false;
	}

}
