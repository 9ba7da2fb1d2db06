package org.achartengine.a;

import org.achartengine.b.b;
import org.achartengine.c.d;

/**
 * Stand-in for the chart library (stubs/): a chart of a dataset drawn with a renderer.
 */
public class c {
    public final b dataset;
    public final d renderer;

    public c(b dataset, d renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }
}
