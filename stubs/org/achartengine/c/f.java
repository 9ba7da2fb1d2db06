package org.achartengine.c;

import android.graphics.Paint;

import org.achartengine.a.e;

/**
 * Stand-in for the chart library (stubs/): how one series is drawn. It keeps its colour and fill;
 * the other style calls change nothing here.
 */
public class f {
    public int color;
    public g fill;
    public float lineWidth = 1f;

    /** Sets the colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Sets the fill below the line. */
    public void a(g fill) {
        this.fill = fill;
    }

    /** Sets the line width. */
    public void b(float width) {
        this.lineWidth = width;
    }

    public void a(a line) {
    }

    public void a(e pointStyle) {
    }

    public void a(float textSize) {
    }

    public void a(Paint.Align align) {
    }

    public void b(int distance) {
    }

    public void c() {
    }

    public void j() {
    }

    public void l() {
    }

    public void p() {
    }

    public void s() {
    }

    public void u() {
    }
}
