/*
 * A dated Double measurement. TrendChartBuilder.populate unboxes the value and formats the date as
 * an axis label.
 */
package com.alibaba.china.dw.mdsm.model;

import java.io.Serializable;
import java.util.Date;

public final class Sample implements Serializable {
	
	private Date date;
	private Double value;
	
	public Date getDate() {
		return date;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Double getValue() {
		return value;
	}

}
