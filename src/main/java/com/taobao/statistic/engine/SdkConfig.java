package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;

import org.usertrack.android.utils.StringUtils;

public final class SdkConfig extends BaseModule {
    private boolean debugging = false;
    private boolean sendEnabled = false;
    private boolean debugMode = true;
    private boolean testMode = false;
    private String appKey = "-";
    private String ttid = "-";
    private String appVersion = "-";
    private boolean inited = false;

    public SdkConfig(EngineContext context) {
        super(context);
        // Logging is reset to non-debug first, so within this constructor only the package check
        // below turns debug output on.
        TBSLogger.resetVerbose();
        TBSLogger.setDebugEnabled(false);
        // Requires the EngineContext to hold an Android context; an app whose package is exactly
        // com.taobao.statistic.test runs in test mode.
        String packageName = engineContext.getContext().getPackageName();
        if (!StringUtils.isEmpty(packageName) && packageName.equals("com.taobao.statistic.test")) {
            TBSLogger.setDebugEnabled(true);
            testMode = true;
        }
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final boolean isDebugging() {
        // True when either the debugging flag or test mode is set, so the test package always
        // counts as debugging.
        return debugging || testMode;
    }

    public final void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public final boolean isSendEnabled() {
        return debugMode;
    }

    public final boolean isDebugMode() {
        return debugging;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getTtid() {
        return ttid;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final boolean isInited() {
        return inited;
    }
}
