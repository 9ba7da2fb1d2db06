/*
 * Serializable chart payload holding a date string plus lists of DataPoint entries for days and
 * hours.
 */
package com.alibaba.china.dw.mdsm.model;

import com.alibaba.china.dw.mdsm.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ChartData implements Serializable {
	private String date;
	private List days;
	private List hours;

	/**
	 * Fills hours with 25 zero points keyed 0 to 24. Days gets one zero point per hour from 0 to
	 * currentHour(), for example 15 points at hour 14.
	 */
	public static ChartData createDefault(){
		ChartData copy = new ChartData();

		List hoursList = new ArrayList(25);

		for(int hour = 0; hour <= 24; hour ++){
			DataPoint point = new DataPoint();
			point.setKey(Long.valueOf(hour));
			point.setValue(Long.valueOf(0));

			hoursList.add(point);
		}

		copy.setHours(hoursList);

		int day = DateUtils.currentHour();
		List daysList = new ArrayList(day + 1);
		for(int i = 0;i<=day;i++){
			DataPoint point = new DataPoint();
			point.setKey(Long.valueOf(i));
			point.setValue(Long.valueOf(0));
			daysList.add(point);
		}

		copy.setDays(daysList);
		return copy;
	}

	public void setDate(String date) {
		this.date = date;
	}
	public void setDays(List days) {
		this.days = days;
	}
	public String getDate() {
		// Filled lazily with yesterday's date as yyyy-MM-dd and then kept, so later calls return
		// the same string even after the day changes.
		if(this.date == null){
			this.date = DateUtils.formatDateWithPattern(DateUtils.addDays(new Date(), -1),"yyyy-MM-dd");
		}
		return date;
	}
	public void setHours(List hours) {
		this.hours = hours;
	}
	public List getDays() {
		return days;
	}
	public List getHours() {
		return hours;
	}
}
