/*
 * Stores the picked start date in ScheduleActivity's year, month and day strings, which the end
 * date and end time checks read, and shows it on both date buttons.
 */
package lorvilix.esion.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDatePickedListener implements DatePickerDialog.OnDateSetListener {

	final ScheduleActivity scheduleActivity;

	StartDatePickedListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onDateSet(DatePicker datepicker, int year, int month,
			int day) {
		scheduleActivity.yearValue = String.valueOf(year);
		// The picker's month is 0-based and the stored one is 1-based, so March arrives as 2 and
		// is stored as "3".
		scheduleActivity.monthValue = String.valueOf(month + 1);
		scheduleActivity.dayValue = String.valueOf(day);
		scheduleActivity.weekLabel = ScheduleActivity.weekdayName(year,
				month + 1, day);
		StringBuffer sb = new StringBuffer();
		sb.append(scheduleActivity.yearValue).append("-")
				.append(scheduleActivity.monthValue).append("-")
				.append(scheduleActivity.dayValue).append(" ")
				.append(scheduleActivity.weekLabel);
		String dateTime = sb.toString();
		scheduleActivity.startDateButton.setText(dateTime);
		// Each new start date also resets the end date to the same day.
		scheduleActivity.endDateButton.setText(dateTime);
	}
}
