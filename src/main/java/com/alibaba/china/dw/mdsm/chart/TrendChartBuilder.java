/*
 * Builds a trend chart in which each sample becomes an x position starting at 1, labelled with its
 * date. The dataset and renderer are shared, and the constructor sets them up from the given
 * colors and from text sizes read from string resources. Each populate call appends one series and
 * its series renderer, then passes values derived from that call's samples. getView checks that
 * the dataset and renderer hold the same number of series before wrapping them in a GraphicalView.
 */
package com.alibaba.china.dw.mdsm.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;

import com.alibaba.china.dw.screens.R;
import com.alibaba.china.dw.mdsm.model.Sample;
import com.alibaba.china.dw.mdsm.util.DateUtils;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.a.c;
import org.achartengine.a.e;
import org.achartengine.c.d;
import org.achartengine.c.f;
import org.achartengine.c.g;
import org.achartengine.c.h;

public final class TrendChartBuilder {
	
	private org.achartengine.b.b dataset;
    private d renderer;
    private GraphicalView chartView;

    private Activity activity;
    
    public TrendChartBuilder(Activity activity, int axisColor, int labelsColor, int legendColor, int bgColor) {
    	this.activity = activity;
        // create data and renderer 
        dataset = new org.achartengine.b.b();
        renderer = new d();
        renderer.A();
        renderer.Q();
        renderer.W();
        renderer.a(7.2);
        renderer.m(0); 
        renderer.p(); 
        renderer.q();
        renderer.a(Paint.Align.LEFT);
        renderer.G();
        renderer.b(true);
        renderer.a(true);
        renderer.u();
        renderer.m();
        renderer.L();
        
        renderer.a(readFloatResource(R.string.labels_text_size)); 
        renderer.b(readFloatResource(R.string.legend_text_size));
        renderer.g();
        renderer.b(legendColor); 
        renderer.o(labelsColor);
        
        renderer.a(new int[] {30, 0, 30, 0});
		renderer.p(bgColor);
		renderer.c(axisColor); 
		renderer.t(axisColor);
		renderer.u(axisColor); 
    }
    
    /**
     * Text that does not parse yields 0 rather than an exception.
     */
    private float readFloatResource(int key) {
    	String string = this.activity.getResources().getString(key);
        float value = 0f;
        try {
            value = Float.parseFloat(string);
        } catch (NumberFormatException nfe) {       
        }
        return value;
    }
    
    public GraphicalView getView(Context context){
    	org.achartengine.b.b dataset = this.dataset;
        d renderer = this.renderer;
        // Both fields are assigned only in the constructor, so the null checks matter less than
        // the series count comparison.
        if (dataset == null || renderer == null || dataset.c() != renderer.d()) {
            throw new IllegalArgumentException("Dataset and renderer should be not null and should have the same number of series");
        }
        c chart = new c(dataset, renderer);
        chartView = new GraphicalView(context, chart);
        chartView.setClickable(true);
        return chartView;
    }
    
	public void populate(String field, List samples, int color, int pointStyle, e fillStyle) {

		// A null list adds nothing, neither a series nor a series renderer.
		if (samples != null) {
			org.achartengine.b.c series = new org.achartengine.b.c(field);
			this.dataset.a(series);
			d renderer = this.renderer;
			
			f r = new f();
			g pointStyleRenderer = new g(h.BOUNDS_ALL);
			pointStyleRenderer.a(pointStyle);
			r.a(pointStyleRenderer);
			r.a(color); 
			r.a(org.achartengine.c.a.a);
			r.p();; 
			r.a(fillStyle);
			r.u();
			r.c();            
			r.b(30);            
			r.l(); 
			r.s(); 
			r.j();
			// Text style 
			r.a(readFloatResource(R.string.chart_values_text_size));
			renderer.a(r);

			// min starts at the largest double (at 0 for no samples) and max at 0, so with
			// all-negative values max stays 0.
			double min = samples.isEmpty() ? 0 : Double.MAX_VALUE;
			double max = 0;		
			for (int i = 0; i < samples.size(); i++) {
				Sample m = (Sample) samples.get(i);
				// getValue returns a Double, so a sample without a value throws
				// NullPointerException when it is unboxed.
				double value = m.getValue();
				if(value < min){
					min = value;
				}
				if(value > max) {
					max = value;
				}
				// X positions start at 1, so the third sample goes to x 3. Its label uses the M/dd
				// pattern, so 5 March becomes "3/05".
				series.a((i + 1), value);
				renderer.a(i + 1, DateUtils.formatDateWithPattern(m.getDate(), "M/dd"));
			}
			// Uses only this call's samples; earlier series do not affect these values. For
			// example, values from 50 to 100 pass 110 and 40, and an empty list passes 0 and 0.
			renderer.c(max * 1.1);
			renderer.b(min * 0.8);
		}
	}
    
}
