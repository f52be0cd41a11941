/*
 * Formats timestamps as short relative labels and formats or parses dates by pattern. Every call
 * builds a new SimpleDateFormat in the default locale and stores it in one shared static field.
 */
package com.lorvilix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The Class TimeFormatter.
 */
public final class TimeFormatter {
	private static SimpleDateFormat formatter = null;

	public static String formatRelativeTime(long timeInMillis) {
		long nowMillis = System.currentTimeMillis();

		Calendar itemTime = Calendar.getInstance();
		itemTime.setTimeInMillis(timeInMillis);
		itemTime.set(Calendar.HOUR_OF_DAY, 0);
		itemTime.set(Calendar.MINUTE, 0);
		itemTime.set(Calendar.SECOND, 0);
		itemTime.set(Calendar.MILLISECOND, 0);

		Calendar nowTime = Calendar.getInstance();
		nowTime.setTimeInMillis(nowMillis);
		nowTime.set(Calendar.HOUR_OF_DAY, 0);
		nowTime.set(Calendar.MINUTE, 0);
		nowTime.set(Calendar.SECOND, 0);
		nowTime.set(Calendar.MILLISECOND, 0);

		// Both calendars are cut to local midnight, so delta counts calendar days, and rounding
		// absorbs 23- or 25-hour days around daylight-saving changes; for example, an item at
		// 23:00 yesterday gives a delta of 1.
		int delta = (int) Math.round((nowTime.getTime().getTime() - itemTime.getTime().getTime()) / (double) (1000 * 60 * 60 * 24));
		if (delta == 0) {
			return formatTime(timeInMillis, "HH:mm");
		} else if (delta == 1) {
			return formatTime(timeInMillis, "昨天 HH:mm");
		} else if (delta < 7){
			return formatTime(timeInMillis, "E HH:mm");
		} else {
			return formatTime(timeInMillis, "yyyy-MM-dd HH:mm");
		}
	}

	public static String formatTime(long timeInMillis, String strFormat) {
		formatter = new SimpleDateFormat(strFormat, Locale.getDefault());
		return formatter.format(new Date(timeInMillis));
	}

	public static Date parseDate(String strDate, String strFormat) {
		Date date = null;
		formatter = new SimpleDateFormat(strFormat, Locale.getDefault());
		try {
			date = formatter.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
}
