/*
 * Wraps three gateway apis. Each one is posted through LiveDataSourceFactory.post and turned into
 * a map by toMap, so any network or JSON failure comes back as null. Only login carries a
 * signature; the other two send just their own fields.
 */
package com.alibaba.china.dw.mdsm.data.impl;

import com.alibaba.china.dw.mdsm.data.TokenFetcher;
import com.alibaba.china.dw.mdsm.util.RequestSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in at the gateway: login, token refresh and the member's permission. Each call blocks on
 * the network and gives null on failure.
 */
public final class AuthApi implements TokenFetcher {

    /**
     * The login request is signed with the app's secret over its path, param2/1/cn.dw/dw.mdsm.login/APP_KEY.
     *
     * @return the session: accessToken, accessTokenTimeout, refreshToken, refreshTokenTimeout
     * (epoch ms), memberId and aliId
     */
    public Map<String, Object> login(String username, String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        // The signed path uses "param2" as its prefix, as the method comment shows; the params map
        // is read only by the signer, and post sends the same fields again as its own pairs.
        String path = RequestSigner.buildRequestUrl("cn.dw", "dw.mdsm.login", "param2", LiveDataSourceFactory.APP_KEY);
        String signature = RequestSigner.signRequest(path, params, LiveDataSourceFactory.APP_SECRET);
        return LiveDataSourceFactory.toMap(LiveDataSourceFactory.post("dw.mdsm.login",
                "username", username, "password", password, "_aop_signature", signature));
    }

    @Override
    public Map fetch(String refreshToken) {
        // Sends only the refresh token; the caller reads the new token and its timeout from the
        // map.
        return LiveDataSourceFactory.toMap(LiveDataSourceFactory.post("dw.mdsm.token", "refresh_token", refreshToken));
    }

    /**
     * @return isVip and hasPermission of the member
     */
    public Map<String, Object> permission(String memberId, String accessToken) {
        return LiveDataSourceFactory.toMap(LiveDataSourceFactory.post("dw.mdsm.permission",
                "memberId", memberId, "access_token", accessToken));
    }
}
