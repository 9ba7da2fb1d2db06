/*
 * Getters answer from the snapshot taken by the last update(), not from live counters, and all
 * read 0 before the first update.
 */
package org.usertrack.android.library.cache;

import android.net.TrafficStats;

/**
 * The device's network byte counts since boot, read on update(): all, mobile, and Wi-Fi (all less
 * mobile).
 */
public final class CacheSet {

    private long totalRx, totalTx, mobileRx, mobileTx;

    private static long count(long bytes) {
        // TrafficStats.UNSUPPORTED becomes 0, so a device without mobile counters shows all its
        // traffic as Wi-Fi.
        return bytes == TrafficStats.UNSUPPORTED ? 0L : bytes;
    }

    public void update() {
        totalRx = count(TrafficStats.getTotalRxBytes());
        totalTx = count(TrafficStats.getTotalTxBytes());
        mobileRx = count(TrafficStats.getMobileRxBytes());
        mobileTx = count(TrafficStats.getMobileTxBytes());
    }

    public long getTotalRx() {
        return totalRx;
    }

    public long getTotalTx() {
        return totalTx;
    }

    public long getMobileRx() {
        return mobileRx;
    }

    public long getMobileTx() {
        return mobileTx;
    }

    public long getWifiRx() {
        // Clamped at zero: a total of 1000 with mobile at 1200 gives 0, not -200.
        return Math.max(0L, totalRx - mobileRx);
    }

    public long getWifiTx() {
        return Math.max(0L, totalTx - mobileTx);
    }
}
