/*
 * Reacts to ScheduleActivity's all-day checkbox by fixing or restoring the start and end time
 * buttons.
 */
package lorvilix.esion.calendar;

import android.view.View;
import android.widget.CompoundButton;

final class AllDayCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final ScheduleActivity scheduleActivity;

	AllDayCheckListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// Checked: the times cover the whole day, 00:00 to 23:59, and both buttons are hidden so
		// the user cannot change them.
		if (flag) {
			scheduleActivity.startTimeButton.setText("00:00");
			scheduleActivity.endTimeButton.setText("23:59");
			scheduleActivity.startTimeButton.setVisibility(View.GONE);
			scheduleActivity.endTimeButton.setVisibility(View.GONE);
		} else {
			// Unchecked: restores the last picked start from the static nowHour and nowMinute,
			// which StartTimePickedListener updates, and sets the end one hour later, e.g. hour 9
			// and minute 15 give an end of hour 10 and minute 15.
			scheduleActivity.startTimeButton.setText(ScheduleActivity
					.formatTime(ScheduleActivity.nowHour,
							ScheduleActivity.nowMinute));
			scheduleActivity.endTimeButton.setText(ScheduleActivity
					.formatTime(ScheduleActivity.nowHour + 1,
							ScheduleActivity.nowMinute));
			scheduleActivity.startTimeButton.setVisibility(View.VISIBLE);
			scheduleActivity.endTimeButton.setVisibility(View.VISIBLE);
		}
	}
}
