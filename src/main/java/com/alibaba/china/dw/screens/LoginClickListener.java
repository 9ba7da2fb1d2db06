/*
 * Handles the login button. With no network it shows a dialog and stops. Otherwise it copies the
 * inputs into LoginActivity's static fields, submits a LoginCallable to the activity's executor
 * and waits for it on a separate thread. A map result becomes a RangeInfo session that is saved,
 * reported to statistics and followed by the activity's success callback. A null result or any
 * failure shows the login error toast.
 */
package com.alibaba.china.dw.screens;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.alibaba.china.dw.mdsm.model.RangeInfo;
import com.alibaba.china.dw.mdsm.util.DialogHelper;
import com.alibaba.china.dw.mdsm.util.NetworkUtils;
import com.alibaba.china.dw.mdsm.util.PrefsStore;

import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

/**
 * 登陆事件触发器
 */
final class LoginClickListener implements OnClickListener {
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if(!NetworkUtils.isNetworkAvailable(this.activity.context)){
			DialogHelper.showNetworkDialog(this.activity.context, this.activity.networkFlag);
			return;
		}
		
		// These static fields must be set before the callable is submitted, because LoginCallable
		// reads them instead of taking arguments.
		LoginActivity.username = this.activity.usernameInput.getText().toString();
		LoginActivity.password = this.activity.passwordInput.getText().toString();
		
		if(!(TextUtils.isEmpty(LoginActivity.username) || TextUtils.isEmpty(LoginActivity.password))){
			// Each click builds a new completion service over the shared executor, so take()
			// returns this click's future.
			final CompletionService<Object> cs = new ExecutorCompletionService<Object>(this.activity.executor);
			cs.submit(new LoginCallable(this));

			// take() and get() wait on a thread of their own, so the click returns at once; the
			// answer is handled on the UI thread.
			new Thread() {
				public void run() {
					Object answer = null;
					try {
						Future<Object> future = cs.take();
						answer = future.get();
					} catch (Exception e) {
						// A login call that throws counts as a failed login.
						Log.e("future.get()", e.getMessage(), e);
					}
					// Copied into a final local so that the UI Runnable can capture it.
					final Object userObjects = answer;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								// The result is cast to a string-keyed map; a missing key leaves
								// that session field null rather than failing.
								if(null != userObjects){
									Map<String, Object> user = (Map<String, Object>) userObjects;
									String accessToken = null != user.get("accessToken") ? user.get("accessToken").toString() : null;
									// Timeouts are parsed from their string form. A non-numeric value
									// throws and lands in the catch below.
									Long accessTokenTimeout = null != user.get("accessTokenTimeout") ? Long.valueOf(user.get("accessTokenTimeout").toString()) : null;
									String refreshToken = null != user.get("refreshToken") ? user.get("refreshToken").toString() : null;
									Long refreshTokenTimeout = null != user.get("refreshTokenTimeout") ? Long.valueOf(user.get("refreshTokenTimeout").toString()) : null;
									String memberId = null != user.get("memberId") ? user.get("memberId").toString() : null;
									String aliId = null != user.get("aliId") ? user.get("aliId").toString() : null;

									// RangeInfo holds the session.
									RangeInfo loginState = new RangeInfo();
									loginState.setAccessToken(accessToken);
									loginState.setAccessTokenTimeout(accessTokenTimeout);
									loginState.setRefreshToken(refreshToken);
									loginState.setRefreshTokenTimeout(refreshTokenTimeout);
									loginState.setMemberId(memberId);
									loginState.setAliId(aliId);

									// The session is saved before onSuccess runs, so code started
									// by the callback can read it.
									PrefsStore.saveLoginInfo(activity.context, loginState);
									Toast toast = Toast.makeText(activity.context, activity.getResources().getText(R.string.login_success), Toast.LENGTH_SHORT);
									toast.show();

									//移动统计记录memberId
									com.taobao.statistic.Statistics.updateUserAccount(memberId);

									//启动随后动作
									activity.loginListener.onSuccess();
								}
								else{
									Toast toast = Toast.makeText(activity.context, activity.getResources().getText(R.string.login_error_msg), Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								// A failure here shows the same error as a refused login.
								Log.e("future.get()", e.getMessage(), e);
								Toast.makeText(activity.context, activity.getResources().getText(R.string.login_error_msg), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}.start();
		}
		else{
			// An empty username or password shows the same error toast as a refused login, and no
			// request is sent.
			Toast toast = Toast.makeText(this.activity.context, this.activity.getResources().getText(R.string.login_error_msg), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
