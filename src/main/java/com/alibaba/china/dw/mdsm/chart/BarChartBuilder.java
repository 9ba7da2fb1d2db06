/*
 * Builds a bar chart view from series of DataPoint values on a shared dataset and a renderer that
 * the constructor sets up with the given colors and a label size read from string resources.
 * addSeries appends a named series together with its own series renderer. getView passes a value
 * computed from the series to the renderer and wraps the dataset and renderer in a GraphicalView,
 * and refresh repeats that calculation and redraws. refresh needs getView to have run first,
 * because chartView is only assigned there.
 */
package com.alibaba.china.dw.mdsm.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;

import com.alibaba.china.dw.screens.R;
import com.alibaba.china.dw.mdsm.model.DataPoint;

import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.a.c;
import org.achartengine.a.e;
import org.achartengine.c.d;
import org.achartengine.c.f;
import org.achartengine.c.g;
import org.achartengine.c.h;
import org.achartengine.d_2;

public final class BarChartBuilder {
	
	/**
	 * Holds the series that addSeries appends; updateYRange and getView read it.
	 */
	private org.achartengine.b.b dataset;
    private d renderer;
    private GraphicalView chartView;
    /**
     * Created in getView together with the chart view, and null until then.
     */
    d_2 touchListener = null;
    private c series;

    private Activity activity;
    
    public BarChartBuilder(Activity activity, int axisColor, int labelsColor, int legendColor, int bgColor) {
    	this.activity = activity;
        dataset = new org.achartengine.b.b();
        renderer = new d();

        renderer.A();
        renderer.Q();
        renderer.a(false); 

        renderer.b(0d);
        renderer.a(24d);
        renderer.m(24);

        renderer.J();
        renderer.p();
        renderer.q();    
        renderer.a(Paint.Align.LEFT);        
        renderer.G();
        renderer.a(new int[] { 20, 10, 0, 10 });

        renderer.u();
        renderer.m();
        renderer.L();
        // The size comes from readFloatResource, so a resource that does not parse passes 0.
        renderer.a(readFloatResource(R.string.labels_text_size));
        
        renderer.g(); 
        renderer.b(legendColor); 
        renderer.o(labelsColor);

        renderer.c(axisColor);
        renderer.p(bgColor);
		renderer.t(axisColor);
		renderer.u(axisColor); 
    }
    
    /**
     * Parses the string resource as a float, so "14.5" gives 14.5f. Text that does not parse gives
     * 0 instead of throwing.
     */
    private float readFloatResource(int key) {
    	String string = this.activity.getResources().getString(key);
        float value = 0f;
        try {
            value = Float.parseFloat(string);
        } catch (NumberFormatException ex) {       
        }
        return value;
    }
    
    /**
     * Starts at 0 and keeps the largest h() value across the series, then passes 1.2 times it to
     * the renderer. For example, series values 30 and 50 pass 60, and no series or only negative
     * values pass 0.
     */
    private void updateYRange(){
    	double max = 0;
        for (int i = 0; i < this.dataset.c(); i++) {
        	org.achartengine.b.c series = this.dataset.d()[i];
        	double val = series.h();
        	max = max >= val ? max : val;
        }
        this.renderer.c(max * 1.2);
    }
    
    public GraphicalView getView(Context context){
        // Computed before the chart is built, so the value covers every series added so far.
        this.updateYRange();

        series = new c(dataset, renderer);
        chartView = new GraphicalView(context, series);
        chartView.setClickable(true);
        touchListener = new d_2(chartView, series);
        return chartView;
    }
    
    public void clearSeries(){
    	// count is read once before the loop, so the loop runs once for each series present at the
    	// start.
    	int count = dataset.c();
		for(int i=0;i<count;i++){
			dataset.a();
		}
		dataset.b();
		renderer.c();
    }
    
	public void addSeries(String field, List sample, int color, int barStyle, float barWidth, e fillStyle) {

		// The series joins the dataset here and its series renderer joins at renderer.a(r) below,
		// which keeps the two in the same order.
		org.achartengine.b.c series = new org.achartengine.b.c(field);
		this.dataset.a(series);
		d renderer = this.renderer;

			
		f r = new f();
		r.l(); 
		// determine series chart print color
		r.a(color);
		
		// determine series chart plot style
		g pointStyleRenderer = new g(h.BOUNDS_ALL);
		pointStyleRenderer.a(barStyle);
		r.a(pointStyleRenderer);
		r.a(org.achartengine.c.a.a);
		r.p();
		r.a(fillStyle);
		r.u(); 
		
		r.c();            
		r.l(); 
		r.a(fillStyle);
		r.s(); 
		r.j();
		// The resource is parsed as a float and then truncated, so "5.7" becomes 5.
		r.b(Float.valueOf(readFloatResource(R.string.display_chart_values_distance)).intValue());
		r.a(Paint.Align.RIGHT);
		r.b(barWidth);
		// Text style 
		r.a(readFloatResource(R.string.chart_values_text_size));
		
		
		renderer.a(r);
		
		// Each element must be a DataPoint whose key and value are Long, or the casts throw
		// ClassCastException. A null sample throws NullPointerException here.
		for (Object data : sample) {			
			DataPoint m = (DataPoint) data;			
			series.a((Long) m.getKey(), (Long) m.getValue());
		}
	}
	
	public void refresh() {
	    // Recomputed so that points added after getView are included in the new value.
	    this.updateYRange();
	    this.chartView.invalidate();
	}
    
}
