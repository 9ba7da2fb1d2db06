/*
 * Keeps only the last size recorded and compares it, not a running sum, with ratio times 25600
 * bytes. For example, a ratio of 0.8 puts the threshold at 20480.
 */
package com.taobao.statistic.module.data;

/**
 * Watches how full the record buffer would get: the threshold is reached once a recorded size
 * comes to the given share of the buffer's 25 KB.
 */
public final class FlowMonitor {

    static final int BUFFER_SIZE = 25 * 1024;

    private final double ratio;

    private int lastSize = 0;

    public FlowMonitor(double ratio) {
        this.ratio = ratio;
    }

    public void record(int size) {
        this.lastSize = size;
    }

    public boolean isThresholdReached() {
        return lastSize >= ratio * BUFFER_SIZE;
    }
}
