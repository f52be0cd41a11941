package lorvilix.esion.calendar;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EndTimePickedListener implements TimePickerDialog.OnTimeSetListener {

	final ScheduleActivity scheduleActivity;

	EndTimePickedListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onTimeSet(TimePicker timepicker, int hour, int minute) {
		// On the start's day, end times before the last picked start are ignored and an end equal to
		// the start is accepted. An end date after the start date takes any time.
		String[] end = scheduleActivity.endDateButton.getText().toString().split("[- ]");
		int endDay = Integer.parseInt(end[0]) * 10000 + Integer.parseInt(end[1]) * 100 + Integer.parseInt(end[2]);
		int startDay = Integer.parseInt(scheduleActivity.yearValue) * 10000
				+ Integer.parseInt(scheduleActivity.monthValue) * 100 + Integer.parseInt(scheduleActivity.dayValue);
		if (endDay > startDay || hour > ScheduleActivity.nowHour
				|| (hour == ScheduleActivity.nowHour && minute >= ScheduleActivity.nowMinute)) {
			scheduleActivity.endTimeButton.setText(ScheduleActivity.formatTime(hour, minute));
		}
	}
}
