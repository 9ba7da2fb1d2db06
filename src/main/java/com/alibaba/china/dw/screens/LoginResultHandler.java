/*
 * Takes the VIP and permission flags from a message bundle and maps isVip to enabled and
 * hasPermission to visible in a ViewState. It saves that state at once and then updates the login
 * form with it. A missing key reads as false.
 */
package com.alibaba.china.dw.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.china.dw.mdsm.model.ViewState;
import com.alibaba.china.dw.mdsm.util.PrefsStore;

/**
 * 登陆结果处理
 */
final class LoginResultHandler extends Handler {
	
	final LoginActivity activity;
		
	LoginResultHandler(LoginActivity activity){
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
		boolean changedEnabled = data.getBoolean("isVip");
		boolean changedVisibility = data.getBoolean("hasPermission");
		
		ViewState loginState = new ViewState();
		loginState.setEnabled(changedEnabled);
		loginState.setVisible(changedVisibility);
		
		//立即存储
		PrefsStore.saveVipStatus(this.activity.context, loginState);
		
		//更新前台
		this.activity.updateLoginForm(loginState);
	}
}
