package org.achartengine.a;

/**
 * Stand-in for the chart library (stubs/): the style of a series' points.
 */
public interface e {
}
