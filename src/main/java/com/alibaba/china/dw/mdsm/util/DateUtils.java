/*
 * Static date helpers built on SimpleDateFormat and GregorianCalendar, using the device's default
 * time zone and locale. They format and parse day strings (yyyy-MM-dd) and compact strings
 * (yyyyMMddHHmmss), add days, read the current hour and name a weekday in Chinese. Null input
 * gives an empty or null result, or a fallback label for weekdays. Parse failures are swallowed
 * and give null or 0.
 */
package com.alibaba.china.dw.mdsm.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtils {

	/**
	 * A new formatter per call keeps SimpleDateFormat instances, which are not thread-safe, from
	 * being shared between callers.
	 */
	private static SimpleDateFormat createFormatter(final String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static String formatDate(Date date) {
		return date == null ? "" : createFormatter("yyyy-MM-dd").format(date);
	}

	public static Date parseDate(String dateStr) {
		Date result = null;
		try {
			// Null or unparseable text gives null. The default lenient parsing rolls out-of-range
			// fields over instead of failing, and it ignores trailing text after a valid prefix.
			result = createFormatter("yyyy-MM-dd").parse(dateStr);
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}
	
	public static Date addDays(Date date, int days) {
	  Date rlst = null;
		if (date != null) {
	  	GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    // A negative count moves backwards, and the calendar carries month and year boundaries. A
	    // null date gives null.
	    cal.add(GregorianCalendar.DATE, days);
	    rlst = cal.getTime();
	  }
	  return rlst;
	}

	public static String formatCompactDateTime(Date date) {
		return date == null ? "" : createFormatter("yyyyMMddHHmmss").format(date);
	}
	
	public static long parseTimestamp(String dateStr) {
		// Null, empty or unparseable text all give 0L. Otherwise the result is epoch milliseconds.
		Date date = TextUtils.isEmpty(dateStr)? null : parseCompactDateTime(dateStr);
		return date == null ? 0L : date.getTime();
	}
	
	public static int currentHour() {
		GregorianCalendar calendar =  new GregorianCalendar();
		// The result is 0 to 23 on the device's local clock.
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public static String weekdayName(Date date) {
		String rlst;
		int dayVal;
		if (date != null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one and mapping
			// Sunday's 0 to 7 gives 1 for Monday through 7 for Sunday; for example, Wednesday's 4
			// becomes case 3.
			dayVal = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayVal == 0) {
				dayVal = 7;
			}
		} else {
			// This sends a null date to the default label.
			dayVal = -1;
		}
		switch (dayVal) {
		case 1:
			rlst = "周一";
			break;
		case 2:
			rlst = "周二";
			break;
		case 3:
			rlst = "周三";
			break;
		case 4:
			rlst = "周四";
			break;
		case 5:
			rlst = "周五";
			break;
		case 6:
			rlst = "周六";
			break;
		case 7:
			rlst = "周日";
			break;
		default:
			rlst = "未知错误";
			break;
		}
		return rlst;
	}
	
	public static String formatDateWithPattern(Date date, String pattern) {
		// Either argument null gives null. An invalid pattern makes the SimpleDateFormat
		// constructor throw IllegalArgumentException.
		return (date == null || pattern == null) ? null : createFormatter(pattern).format(date);
	}
	
	/**
	 * 将YYYYMMDDHHmmss格式日期串，转换为  Date 格式
	 */
	private static Date parseCompactDateTime(String dateStr) {
		
		Date result = null;
		try {
			result = createFormatter("yyyyMMddHHmmss").parse(dateStr);
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}
}
