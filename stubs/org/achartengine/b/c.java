package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library (stubs/): a titled series of (x, y) points.
 */
public class c {
    public final String title;
    public final List<double[]> points = new ArrayList<double[]>();

    public c(String title) {
        this.title = title;
    }

    /** Adds a point. */
    public void a(double x, double y) {
        points.add(new double[] {x, y});
    }

    /** @return the largest y, or the smallest double when empty */
    public double h() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[1]);
        }
        return max;
    }
}
