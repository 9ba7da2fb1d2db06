package com.taobao.statistic.engine;

import com.taobao.statistic.base.BaseModule;

import org.usertrack.android.library.connection.ConnectionChangeReceiver;

public final class SdkState extends BaseModule {
    private String sdkVersion = "5.0.1";
    private String platform = "Android";
    private String protocolVersion = "1.3.2";
    private long serverTimeOffset = 0L;
    private int retryCount = 0;
    private boolean initialized = false;
    private boolean networkAvailable = false;
    private boolean stopped = false;
    private boolean networkListening = false;
    private boolean ready = false;
    private ConnectionChangeReceiver connectionReceiver = null;
    private boolean dispatching = false;
    /**
     * Guards dispatching, and close takes it too so that closed and active change together.
     */
    private Object dispatchLock = new Object();
    private boolean closed = false;
    private boolean paused = false;
    /**
     * Separate from dispatchLock, so marking ready never waits on a dispatch state change.
     */
    private Object readyLock = new Object();
    private boolean enabled = true;
    private String userId = "";
    private boolean reportEnabled = false;
    private String deviceId = "";
    /**
     * Starts true and only clearFirstRun changes it; nothing here sets it back.
     */
    private boolean firstRun = true;
    private boolean uploadPending = false;
    private long lastTimestamp = 0L;
    private boolean active = true;
    private boolean stopping = false;
    private boolean flushing = false;

    public SdkState(EngineContext context) { super(context); }

    public final void clearFirstRun() { this.firstRun = false; }

    public final boolean isUploadPending() { return uploadPending; }

    public final void markUploadPending() { this.uploadPending = true; }

    public final long getLastTimestamp() { return lastTimestamp; }

    public final boolean isActive() { return active; }

    public final boolean isStopping() { return stopping; }

    public final void setRetryCount(int count) { this.retryCount = count; }

    public final void setServerTime(long serverTime) {
        // Offset is server minus local clock; e.g. server time 1,000,500 ms read when the local
        // clock shows 1,000,000 gives 500, which can be added to local time to approximate the
        // server's. The raw server value is also kept as lastTimestamp.
        serverTimeOffset = serverTime - System.currentTimeMillis();
        lastTimestamp = serverTime;
    }

    public final void setUserId(String uid) { this.userId = uid; }

    public final void setConnectionReceiver(ConnectionChangeReceiver receiver) { this.connectionReceiver = receiver; }

    public final void setNetworkListening(boolean listening) { this.networkListening = listening; }

    public final long getServerTimeOffset() { return serverTimeOffset; }

    public final void setDeviceId(String id) { this.deviceId = id; }

    public final void setReportEnabled(boolean enabled) { this.reportEnabled = enabled; }

    public final String getSdkVersion() { return sdkVersion; }

    public final String getPlatform() { return platform; }

    public final String getProtocolVersion() { return protocolVersion; }

    public final boolean isInitialized() { return initialized; }

    /**
     * One-way switch; TraceRecorder.record returns without recording anything until it has been
     * called.
     */
    public final void markInitialized() { this.initialized = true; }

    public final boolean isNetworkAvailable() { return networkAvailable; }

    public final boolean isNetworkListening() { return networkListening; }

    public final ConnectionChangeReceiver getConnectionReceiver() { return connectionReceiver; }

    public final boolean isDispatching() {
        synchronized (dispatchLock) { return dispatching; }
    }

    public final void startDispatching() { synchronized (dispatchLock) { dispatching = true; } }

    public final void stopDispatching() { synchronized (dispatchLock) { dispatching = false; } }

    public final boolean isClosed() { return closed; }

    /**
     * Both flags flip in one critical section; active starts true, so after close isActive reports
     * false.
     */
    public final void close() { synchronized (dispatchLock) { closed = true; active = false; } }

    public final boolean isPaused() { return paused; }

    public final void pause() { this.paused = true; }

    public final void resume() { this.paused = false; }

    public final boolean isReady() {
        synchronized (readyLock) { return ready; }
    }

    /**
     * One-way: no method here clears ready once set.
     */
    public final void markReady() { synchronized (readyLock) { ready = true; } }

    public final boolean isEnabled() { return enabled; }

    /**
     * One-way like markReady: enabled starts true and nothing here turns it back on.
     */
    public final void disable() { this.enabled = false; }

    public final String getUserId() { return userId; }

    public final boolean isReportEnabled() { return reportEnabled; }

    public final String getDeviceId() { return deviceId; }

    public final boolean isFirstRun() { return firstRun; }
}
