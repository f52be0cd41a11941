/*
 * Records the picked start time in ScheduleActivity's static nowHour and nowMinute, which the
 * all-day and end-time checks share, and shows it on the start button.
 */
package lorvilix.esion.calendar;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

final class StartTimePickedListener implements TimePickerDialog.OnTimeSetListener {

	final ScheduleActivity scheduleActivity;

	StartTimePickedListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onTimeSet(TimePicker timepicker, int hour, int minute) {
		ScheduleActivity.nowHour = hour;
		ScheduleActivity.nowMinute = minute;
		Button startTimeButton = scheduleActivity.startTimeButton;
		startTimeButton.setText(ScheduleActivity.formatTime(
				hour, minute));
		String endTimeText = scheduleActivity.endTimeButton.getText()
				.toString();
		// The end text must be "hour:minute" with numeric parts, or parsing throws
		// NumberFormatException.
		String temp[] = endTimeText.split(":");
		// End "10:30" gives endHour 9 and endMinute 30, so a start of 9:30 or later moves the end
		// to the start plus one hour, while a start of 9:00 keeps it.
		int endHour = Integer.parseInt(temp[0]) - 1;
		int endMinute = Integer.parseInt(temp[1]);
		// keep the end time at least one hour after the new start time
		if (ScheduleActivity.nowHour > endHour
				|| (ScheduleActivity.nowHour == endHour && ScheduleActivity.nowMinute >= endMinute)) {
			Button button2 = scheduleActivity.endTimeButton;
			button2.setText(ScheduleActivity.formatTime(
					hour + 1, minute));
		}
	}
}
