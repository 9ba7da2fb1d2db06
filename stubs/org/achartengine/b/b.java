package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library (stubs/): a dataset of series.
 */
public class b {
    private final List<c> series = new ArrayList<c>();

    /** Adds a series. */
    public void a(c s) {
        series.add(s);
    }

    /** Removes the last series. */
    public void a() {
        if (!series.isEmpty()) {
            series.remove(series.size() - 1);
        }
    }

    /** Removes every series. */
    public void b() {
        series.clear();
    }

    /** @return the number of series */
    public int c() {
        return series.size();
    }

    /** @return the series */
    public c[] d() {
        return series.toArray(new c[series.size()]);
    }
}
