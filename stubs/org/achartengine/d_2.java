package org.achartengine;

import org.achartengine.a.c;

/**
 * Stand-in for the chart library (stubs/): the touch handler of a chart view (pan and zoom are
 * not rebuilt).
 */
public class d_2 {
    public d_2(GraphicalView view, c chart) {
    }
}
