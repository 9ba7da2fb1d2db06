/*
 * Keeps one instance per process, created lazily under the class lock; the Context given to
 * getInstance is not kept. load probes for the NDKUtils class by name and returns a fresh
 * StateFlags marked loaded or failed.
 */
package com.taobao.statistic.engine;

import android.content.Context;

/**
 * Loads the engine's native helpers and tells how that went.
 */
public final class SoManager {

    private static SoManager instance;

    private SoManager() {
    }

    public static synchronized SoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoManager();
        }
        return instance;
    }

    public StateFlags load() {
        StateFlags flags = new StateFlags();
        try {
            // Class.forName runs the class's static initializer, so an error thrown there also
            // lands in the catch as a failure.
            Class.forName("org.usertrack.android.utils.NDKUtils");
            flags.setLoaded();
        } catch (Throwable e) {
            flags.setFailed();
        }
        return flags;
    }
}
