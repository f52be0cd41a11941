/*
 * Accepts the end date picked in the dialog only when it falls on or after the start date stored
 * in ScheduleActivity, then writes it with its weekday to the end date button; earlier dates are
 * ignored silently.
 */
package lorvilix.esion.calendar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class EndDatePickedListener implements DatePickerDialog.OnDateSetListener {

	final ScheduleActivity scheduleActivity;

	EndDatePickedListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onDateSet(DatePicker datepicker, int year, int month,
			int day) {
		int startY = Integer.parseInt(scheduleActivity.yearValue);
		// The stored month is 1-based and the picker's is 0-based, hence the -1. A start of
		// 2012-3-15 gives startM 2, so picking month 2, day 14 is ignored and day 15 is accepted.
		int startM = Integer.parseInt(scheduleActivity.monthValue) - 1;
		int startD = Integer.parseInt(scheduleActivity.dayValue);
		if (year > startY
				|| (year == startY && month > startM)
				|| (year == startY && month == startM && day >= startD)) {
			StringBuffer sb = new StringBuffer();
			sb.append(year).append("-").append(month + 1).append("-")
					.append(day).append(" ")
					.append(ScheduleActivity.weekdayName(year, month + 1, day));
			scheduleActivity.endDateButton.setText(sb.toString());
		}
	}
}
