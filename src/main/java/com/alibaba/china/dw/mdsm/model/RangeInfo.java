/*
 * Setters store values as given, with no checks, and nothing links a token to its timeout.
 */
package com.alibaba.china.dw.mdsm.model;

/**
 * The login session: access and refresh tokens with their timeouts (boxed and null until set),
 * member id and ali id.
 */
public final class RangeInfo {
    private String accessToken;
    /**
     * Unboxing either timeout before it is set throws NullPointerException.
     */
    private Long accessTokenTimeout;
    private Long refreshTokenTimeout;
    private String refreshToken;
    private String memberId;
    private String aliId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessTokenTimeout(Long accessTokenTimeout) {
        this.accessTokenTimeout = accessTokenTimeout;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getAccessTokenTimeout() {
        return accessTokenTimeout;
    }

    public void setRefreshTokenTimeout(Long refreshTokenTimeout) {
        this.refreshTokenTimeout = refreshTokenTimeout;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Long getRefreshTokenTimeout() {
        return refreshTokenTimeout;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getAliId() {
        return aliId;
    }
}
