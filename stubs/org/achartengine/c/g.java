package org.achartengine.c;

/**
 * Stand-in for the chart library (stubs/): the fill below a series' line.
 */
public class g {
    public final h type;
    public int color;

    public g(h type) {
        this.type = type;
    }

    /** Sets the fill colour. */
    public void a(int color) {
        this.color = color;
    }
}
