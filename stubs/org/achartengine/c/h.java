package org.achartengine.c;

/**
 * Stand-in for the chart library (stubs/): which part below a line is filled.
 */
public enum h {
    BOUNDS_ALL
}
