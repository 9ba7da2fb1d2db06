/*
 * Serializable report with a code, an amount and chart data, plus text formatting for the two
 * numbers.
 */
package com.alibaba.china.dw.mdsm.model;

import java.io.Serializable;
import java.text.DecimalFormat;

public final class TrendReport implements Serializable{
	private long code;
	private long amount;
	private ChartData data = new ChartData();

	/**
	 * Builds a new report instead of copying this one: code and amount stay 0 and the data comes
	 * from ChartData.createDefault.
	 */
	public TrendReport copy(){
		TrendReport copy = new TrendReport();
		copy.setData(ChartData.createDefault());
		return copy;
	}
	
	public void setCode(long code) {
		this.code = code;
	}
	public void setData(ChartData data) {
		this.data = data;
	}
	public ChartData getData() {
		return data;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public long getCode() {
		return code;
	}
	public String formatCode(){
		// Pads to eight digits, so 123 becomes "00000123".
		DecimalFormat format = new DecimalFormat("00000000");
		return format.format(this.code);
	}
	public String formatAmount(){
		// Groups thousands with the default locale's symbols, so 1234567 becomes "1,234,567" where
		// the separator is a comma.
		DecimalFormat format = new DecimalFormat(",###");
		return format.format(this.amount);
	}
}
