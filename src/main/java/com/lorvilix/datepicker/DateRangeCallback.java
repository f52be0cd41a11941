package com.lorvilix.datepicker;

/**
 * Receives the start and end date chosen in the range picker.
 */
public abstract class DateRangeCallback {
	public abstract void onDateRangeSelected(int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay);
}
