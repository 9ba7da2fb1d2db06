package com.alibaba.china.dw.mdsm.data;

import java.util.Map;

/**
 * Asks for a new access token with a refresh token.
 */
public interface TokenFetcher {

    /**
     * @return "accessToken" and "accessTokenTimeout" (epoch ms), or null on failure
     */
    Map fetch(String refreshToken);
}
