package org.achartengine.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library (stubs/): how a whole chart is drawn. It keeps the series
 * renderers, the axis ranges, the background colour and the x labels; the other style calls
 * change nothing here.
 */
public class d {
    public final List<f> renderers = new ArrayList<f>();
    public final List<String> xLabels = new ArrayList<String>();
    public double xMax = 0d, yMin = 0d, yMax = 0d;
    public int background = Color.WHITE, axisColor = Color.GRAY;

    /** Adds a series renderer. */
    public void a(f renderer) {
        renderers.add(renderer);
    }

    /** Removes every series renderer. */
    public void c() {
        renderers.clear();
    }

    /** @return the number of series renderers */
    public int d() {
        return renderers.size();
    }

    /** Sets the largest x shown. */
    public void a(double x) {
        this.xMax = x;
    }

    /** Sets the smallest y shown. */
    public void b(double y) {
        this.yMin = y;
    }

    /** Sets the largest y shown. */
    public void c(double y) {
        this.yMax = y;
    }

    /** Labels the point at x. */
    public void a(int x, String label) {
        while (xLabels.size() <= x) {
            xLabels.add(null);
        }
        xLabels.set(x, label);
    }

    /** Sets the background colour. */
    public void p(int color) {
        this.background = color;
    }

    /** Sets the axis colour. */
    public void c(int color) {
        this.axisColor = color;
    }

    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }

    public void a(float textSize) {
    }

    public void b(float textSize) {
    }

    public void a(int[] margins) {
    }

    public void a(Paint.Align align) {
    }

    public void b(int color) {
    }

    public void m(int count) {
    }

    public void o(int color) {
    }

    public void t(int color) {
    }

    public void u(int color) {
    }

    public void A() {
    }

    public void G() {
    }

    public void J() {
    }

    public void L() {
    }

    public void Q() {
    }

    public void W() {
    }

    public void g() {
    }

    public void m() {
    }

    public void p() {
    }

    public void q() {
    }

    public void u() {
    }
}
