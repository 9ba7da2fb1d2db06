/*
 * Callable run on TokenRefresher's thread pool. It reads the cached refresh token through
 * PrefsStore, passing null on when none is stored, and returns whatever TokenRefresher's shared
 * tokenFetcher gives for it. TokenRefresher then reads the result as a map with the new access
 * token and its timeout.
 */
package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;

import java.util.concurrent.Callable;

final class TokenCallable implements Callable {
	private final Activity activity;
	
	TokenCallable(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public Object call() {
		// get refreshToken from cache
		final String refreshToken = PrefsStore.getRefreshToken(activity);

		return TokenRefresher.tokenFetcher.fetch(refreshToken);
			
	}
}
