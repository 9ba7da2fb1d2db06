/*
 * Holds the single EngineContext in a static field and builds it on the first start call. Later
 * start calls do nothing, and so do updateUserAccount calls made before the engine exists. start
 * runs the setup steps in a fixed order on the caller's thread and stores the engine only after
 * them. The one network step, the server time fetch, runs last on its own thread.
 */
package com.taobao.statistic;

import android.content.Context;

import com.taobao.statistic.engine.EngineContext;

/**
 * The engine's facade for the app: one engine per process.
 */
public final class Statistics {

    private static EngineContext engine = null;

    /**
     * Starts the engine once: modules, session and init report; the server time is then asked
     * for on a background thread, and its answer starts the event queue.
     */
    public static synchronized void start(Context context, String appKey) {
        if (engine != null) {
            return;
        }
        // Using the application context means the engine holds no reference to the activity that
        // called start.
        Context app = context.getApplicationContext();
        final EngineContext started = new EngineContext(app, appKey);
        started.initModules();
        started.getFeatureFlags().setAppKey(appKey);
        try {
            started.getFeatureFlags().setAppVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception ex) {
            // the version stays "-"
        }
        started.startEngine();
        started.onStart();
        started.getPageTracker().initSession();
        started.getTimer().reportInit();
        // The null guard only trips from here on, so a start that throws in an earlier step leaves
        // the next call free to try again.
        engine = started;
        Thread gc = new Thread(new Runnable() {
            public void run() {
                started.getRemoteConfig().fetch();
            }
        }, "TBSServerTime");
        // Being a daemon, the thread does not hold the JVM open while the fetch blocks on the
        // network up to its timeouts.
        gc.setDaemon(true);
        gc.start();
    }

    /**
     * The user account: a member id at login, "" at logout. Ignored before the engine starts.
     */
    public static void updateUserAccount(String nick) {
        // The field is read once into a local, so the null test and the call use the same engine.
        EngineContext current = engine;
        if (current != null) {
            current.getEventReporter().setUserAccount(nick);
        }
    }

    /**
     * @return the started engine, or null
     */
    public static EngineContext getEngine() {
        return engine;
    }
}
