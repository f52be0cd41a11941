package com.lorvilix.datepicker;

/**
 * Receives the hour, minute and second chosen in the time picker.
 */
public abstract class DateTimeCallback {
	public abstract void onDateTimeSelected(int hour, int min, int sec);
}
