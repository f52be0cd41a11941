/*
 * Opens an existing schedule from the day list in ScheduleActivity, passing its id, read from the
 * tapped row, together with the date list given at construction.
 */
package lorvilix.esion.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

final class ScheduleItemClickListener implements
		AdapterView.OnItemClickListener {
	final CalendarActivity calendarActivity;
	private final ArrayList dates;

	ScheduleItemClickListener(CalendarActivity calendaractivity,
			ArrayList arraylist) {
		super();
		calendarActivity = calendaractivity;
		dates = arraylist;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's item_time view holds the id (see loadSchedules). Non-numeric text throws
		// NumberFormatException.
		TextView scheduleIdText = (TextView) view
				.findViewById(R.id.item_time);
		int scheduleInt = Integer.valueOf(scheduleIdText.getText().toString());
		Intent intent = new Intent();
		intent.setClass(calendarActivity,
				ScheduleActivity.class);
		intent.putExtra("scheduleID", scheduleInt);
		intent.putStringArrayListExtra("scheduleDate",
				dates);		
		// Request code 2 marks editing an existing entry, against 1 for the add paths.
		calendarActivity.startActivityForResult(intent, 2);
	}

}
