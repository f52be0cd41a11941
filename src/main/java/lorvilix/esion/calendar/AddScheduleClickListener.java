/*
 * Opens ScheduleActivity to add a new entry when clicked. It hands over the date list it was given
 * at construction, using request code 1, the same code the grid click uses for a new entry.
 */
package lorvilix.esion.calendar;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class AddScheduleClickListener implements View.OnClickListener {
	final CalendarActivity calendarActivity;
	/**
	 * Sent as the "scheduleDate" string-list extra, so its elements must be Strings.
	 */
	private final ArrayList dates;

	AddScheduleClickListener(CalendarActivity activity, ArrayList arraylist) {
		super();
		calendarActivity = activity;
		dates = arraylist;
	}

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("scheduleDate",
				dates);
		intent.setClass(calendarActivity, ScheduleActivity.class);		
		calendarActivity.startActivityForResult(intent, 1);
	}
}
