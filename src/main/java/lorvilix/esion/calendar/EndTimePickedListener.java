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
		// End times before the last picked start are ignored. An end equal to the start is
		// accepted.
		if (hour > ScheduleActivity.nowHour
				|| (hour == ScheduleActivity.nowHour && minute >= ScheduleActivity.nowMinute)) {
			scheduleActivity.endTimeButton.setText(ScheduleActivity.formatTime(hour, minute));
		}
	}
}
