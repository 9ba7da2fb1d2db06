package com.taobao.statistic.engine;

import android.content.ContextWrapper;

import com.taobao.statistic.TBSConfig;
import com.taobao.statistic.base.BaseModule;
import com.ut.device.a;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.StringUtils;
import org.usertrack.android.utils.NDKUtils;

public final class UrlBuilder extends BaseModule {
    private SdkConfig config = null;
    private a deviceInfo = null;
    private SdkState state = null;
    private Method signMethod = null;
    private Object signChecker = null;
    private boolean signEnabled = false;

    public UrlBuilder(EngineContext context) {
        super(context);
        config = context.getFeatureFlags();
        deviceInfo = context.getDeviceInfo();
        state = context.getConfig();
        signEnabled = config.isInited();
        // Any failure to find or build the class is logged and leaves signMethod and signChecker
        // null, which sends buildUrl down the native path.
        if (signEnabled) {
            try {
                Class<?> securityClass = Class.forName("com.taobao.securityjni.SecurityCheck");
                signMethod = securityClass.getMethod("getCheckSignature", String.class);
                Constructor<?> ctor = securityClass.getConstructor(ContextWrapper.class);
                // Assumes the EngineContext's context is a ContextWrapper; otherwise the cast
                // throws and the handler below logs it.
                signChecker = ctor.newInstance((ContextWrapper) engineContext.getContext());
            } catch (Throwable e) {
                TBSLogger.logVerbose("getSignPublic", e.getMessage());
            }
        }
    }

    private String buildUrl(String baseUrl) {
        baseUrl = TBSConfig.redirect(baseUrl);
        String appKey = config.getAppKey();
        String appVer = config.getAppVersion();
        String channel = deviceInfo.o();
        String ttid = config.getTtid();
        String platform = deviceInfo.p();
        String version = state.getProtocolVersion();
        String deviceId = deviceInfo.r();
        // One timestamp string feeds both the signature and the t parameter, so the signed value
        // and t always match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign;

        if (signEnabled && signMethod != null && signChecker != null) {
            sign = signWithSecurity(timestamp);
        } else {
            byte[] raw = NDKUtils.S(
                StringUtils.getBytesUnchecked(appKey, "UTF-8"),
                StringUtils.getBytesUnchecked(appVer, "UTF-8"),
                StringUtils.getBytesUnchecked(channel, "UTF-8"),
                StringUtils.getBytesUnchecked(platform, "UTF-8"),
                StringUtils.getBytesUnchecked(version, "UTF-8"),
                StringUtils.getBytesUnchecked(deviceId, "UTF-8"),
                StringUtils.getBytesUnchecked(timestamp, "UTF-8"),
                StringUtils.getBytesUnchecked("1.0", "UTF-8"),
                StringUtils.getBytesUnchecked(ttid, "UTF-8")
            );
            StringBuffer sb = new StringBuffer();
            // Each byte becomes two lowercase hex digits, negatives as their unsigned value (e.g.
            // -1 gives ff), so the string is twice the byte length.
            for (byte b : raw) sb.append(String.format("%02x", b));
            sign = sb.toString();
        }

        // Only ak, av, c, v, s and d are URL-encoded; sv, p and t go in as is, v is fixed at 1.0
        // and u is left empty.
        return String.format("%s?ak=%s&av=%s&c=%s&v=%s&s=%s&d=%s&sv=%s&p=%s&t=%s&u=%s",
            baseUrl,
            URLEncoder.encode(appKey),
            URLEncoder.encode(appVer),
            URLEncoder.encode(channel),
            URLEncoder.encode("1.0"),
            URLEncoder.encode(sign),
            URLEncoder.encode(deviceId),
            version, platform, timestamp,
            ""
        );
    }

    private String signWithSecurity(String timestamp) {
        String result = "";
        try {
            Object out = signMethod.invoke(signChecker, timestamp);
            TBSLogger.logVerbose("getSignPublic", "t:" + timestamp + ", sign:" + out);
            // A null or non-String result, or any thrown error, yields an empty signature rather
            // than failing the URL.
            result = (out == null || !(out instanceof String)) ? "" : (String) out;
        } catch (Throwable e) {
            TBSLogger.logVerbose("getSignPublic", e.getMessage());
        }
        return result;
    }

    public final String getUploadUrl() { return buildUrl("http://stats.example/rest/ur"); }
    public final String getGcUrl()     { return buildUrl("http://stats.example/rest/gc"); }
}
