package com.taobao.statistic.engine;

/**
 * This class is loaded/failed flags of so manager
 */
public final class StateFlags {

    /**
     * Loaded flag
     */
    private boolean loaded = false;

    /**
     * Failed flag
     */
    private boolean failed = false;

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Both flags start false and are set-only. One state can be both loaded and failed.
     */
    public final void setLoaded() {
        this.loaded = true;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final void setFailed() {
        this.failed = true;
    }
}
