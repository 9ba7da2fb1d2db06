package org.achartengine.c;

/**
 * Stand-in for the chart library (stubs/): how a series' line is drawn.
 */
public enum a {
    a
}
