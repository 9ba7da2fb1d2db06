package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.a.c;
import org.achartengine.b.b;

/**
 * Stand-in for the chart library (stubs/): a view that draws each series of its chart as a line in
 * the series' colour, over the background colour, within the renderer's ranges.
 */
public class GraphicalView extends View {
    private final c chart;

    public GraphicalView(Context context, c chart) {
        super(context);
        this.chart = chart;
        setMinimumHeight(200);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(chart.renderer.background);
        b dataset = chart.dataset;
        org.achartengine.b.c[] series = dataset.d();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        double xMax = chart.renderer.xMax, yMin = chart.renderer.yMin, yMax = chart.renderer.yMax;
        for (int s = 0; s < series.length && s < chart.renderer.renderers.size(); s++) {
            paint.setColor(chart.renderer.renderers.get(s).color);
            paint.setStrokeWidth(Math.max(2f, chart.renderer.renderers.get(s).lineWidth / 4));
            float[] last = null;
            for (double[] p : series[s].points) {
                float x = (float) (xMax > 0 ? p[0] / xMax * getWidth() : 0);
                float y = (float) (yMax > yMin ? getHeight() - (p[1] - yMin) / (yMax - yMin) * getHeight() : getHeight());
                if (last != null) {
                    canvas.drawLine(last[0], last[1], x, y, paint);
                }
                last = new float[] {x, y};
            }
        }
    }
}
