/*
 * Calls the login API with the trimmed static username and password and returns its result to the
 * completion service that submitted it.
 */
package com.alibaba.china.dw.screens;

import java.util.concurrent.Callable;

final class LoginCallable implements Callable<Object> {
	
	final LoginClickListener listener;
	
	LoginCallable(LoginClickListener listener) {
		this.listener = listener;
	}
	
	public final Object call() {
		return this.listener.activity.loginApi.login(LoginActivity.username.trim(),
				LoginActivity.password.trim());
	}
}
