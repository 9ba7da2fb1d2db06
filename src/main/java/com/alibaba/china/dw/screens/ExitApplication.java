/*
 * Keeps a process-wide registry of open activities; each screen registers in onCreate, and exit
 * finishes every one still held.
 */
package com.alibaba.china.dw.screens;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's open screens, so that exit() can close them all.
 */
public final class ExitApplication {

    private static final ExitApplication instance = new ExitApplication();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ExitApplication getInstance() {
        return instance;
    }

    /**
     * Called by each screen as it is created; screens already finished are forgotten.
     */
    public synchronized void addActivity(Activity activity) {
        // Walks backward so that removing an entry does not shift the entries not yet checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    public synchronized void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after finishing, so the list keeps no references to closed screens.
        activities.clear();
    }
}
