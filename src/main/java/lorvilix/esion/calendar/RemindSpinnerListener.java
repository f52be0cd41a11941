/*
 * Copies the reminder spinner's selected position into ScheduleActivity.remindType, so the order
 * of the spinner entries defines the stored values.
 */
package lorvilix.esion.calendar;

import android.view.View;
import android.widget.AdapterView;

final class RemindSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	final ScheduleActivity scheduleActivity;

	RemindSpinnerListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int position, long id) {
		scheduleActivity.remindType = position;
	}

	/**
	 * When nothing is selected, the last value stays in place.
	 */
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
