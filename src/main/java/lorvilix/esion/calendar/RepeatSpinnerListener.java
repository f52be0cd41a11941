/*
 * Copies the repeat spinner's selected position into ScheduleActivity.scheduleType, so the order
 * of the spinner entries defines the stored values.
 */
package lorvilix.esion.calendar;

import android.view.View;
import android.widget.AdapterView;

final class RepeatSpinnerListener implements
		AdapterView.OnItemSelectedListener {

	final ScheduleActivity scheduleActivity;

	RepeatSpinnerListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onItemSelected(AdapterView<?> adapterview, View view,
			int position, long id) {
		scheduleActivity.scheduleType = position;
	}

	/**
	 * When nothing is selected, the last value stays in place.
	 */
	public final void onNothingSelected(AdapterView<?> adapterview) {
	}
}
