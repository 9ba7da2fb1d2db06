package com.alibaba.china.dw.mdsm.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alibaba.china.dw.mdsm.data.TokenFetcher;
import com.alibaba.china.dw.mdsm.data.impl.LiveDataSourceFactory;

import java.util.Map;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TokenRefresher {
	
	final static TokenFetcher tokenFetcher = LiveDataSourceFactory.createTokenFetcher();
	
	private static SharedPreferences loginPrefs;

	/**
	 * 重新获取登录Token
	 * 
	 * 如果AccessToken未过期，直接调用成功，返回。否则调用refreshToken, 
	 * 更新AccessToken， AccessTokenTimeout两个数据。
	 * 
	 * @return RefreshToken失效或出错时为false，否则为true
	 */
	public static boolean refreshLoginToken(final Activity activity) {
		try {
			// The refresh token is checked first. If it has expired, this returns false even when
			// the access token is still valid.
			if (PrefsStore.isRefreshTokenValid(activity)) {
				if (!PrefsStore.isAccessTokenValid(activity)) {
					// need refresh token
					ExecutorService pool = Executors.newFixedThreadPool(10);
					CompletionService<Map> cs = new ExecutorCompletionService<Map>(pool);
					cs.submit(new TokenCallable(activity));
					// The submitted fetch still runs; then the pool's thread ends.
					pool.shutdown();
					
					// take() blocks until TokenCallable finishes, so the caller waits for the
					// network fetch.
					final Map res = cs.take().get();
					
					if (res != null) {
						String newAccessToken = null;
						if (null != res.get("accessToken")) {
							newAccessToken = res.get("accessToken").toString();
						}
						Long accessTokenTimeout = null;
						if (null != res.get("accessTokenTimeout")) {
							// A non-numeric timeout throws here, and the catch below turns that
							// into false.
							accessTokenTimeout = Long.valueOf(res.get("accessTokenTimeout").toString());
						}
						if (newAccessToken != null && accessTokenTimeout != null) {
							// save new AccessToken and AccessTokenTimeout in cache;
							loginPrefs = PrefsStore.getPrefs(activity, "loginInfo");
							// Only the access token pair is rewritten, using the same keys that
							// PrefsStore.loadLoginInfo reads.
							final SharedPreferences.Editor editor = loginPrefs.edit();
							
							editor.putString("accessToken", newAccessToken);
							editor.putLong("accessTokenTimeout", accessTokenTimeout);
							editor.commit();
							// refresh success
							return true;
						}
					}
					// no new AccessToken received: the access token is still expired
					return false;
				} else {
					// no need to refresh, accessToken is still valid
					return true;
				}
			} else {
				// refresh fails, refreshToken is also invalid
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an interrupted wait or a failed fetch, is reported as false.
			return false;
		}
		
	}
}
