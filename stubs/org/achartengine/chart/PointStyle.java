package org.achartengine.chart;

import org.achartengine.a.e;

/**
 * Stand-in for the chart library (stubs/): point styles.
 */
public enum PointStyle implements e {
    SQUARE
}
