/*
 * Handles taps on the month grid. It gives the previously selected cell its normal background
 * back, highlights the tapped cell and records it as the new selection. It then reloads the
 * month's schedules and, when that call returns zero or less, opens ScheduleActivity to add an
 * entry.
 */
package lorvilix.esion.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import lorvilix.esion.views.CalendarAdapter;

final class CalendarGridClickListener implements
		AdapterView.OnItemClickListener {
	final CalendarActivity calendarActivity;

	CalendarGridClickListener(CalendarActivity calendaractivity) {
		super();
		calendarActivity = calendaractivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		int firstDay = calendarActivity.calendarAdapter.getFirstDayOffset();
		int lastDay = calendarActivity.calendarAdapter.getLastDayIndex();
		// Taps outside the range from getFirstDayOffset to getLastDayIndex, inclusive, do nothing.
		if (position >= firstDay && position <= lastDay) {
			// currentDay receives the old selected position before setSelectedPosition below
			// replaces it, so that cell can be reset.
			calendarActivity.currentDay = CalendarAdapter
					.getSelectedPosition();
			TextView lastView = (TextView) parent
					.getChildAt(calendarActivity.currentDay)
					.findViewById(R.id.cell_number);
			// Positions whose index mod 7 is 0 or 6 get the weekend background: position 13 gives
			// 14 % 7 == 0 (weekend), while position 10 gives remainders 4 and 3 (weekday).
			if ((calendarActivity.currentDay + 1) % 7 != 0
					&& (calendarActivity.currentDay % 7) != 0) {
				lastView.setBackgroundResource(R.drawable.calendar_selected_day_bg);
			} else {
				lastView.setBackgroundResource(R.drawable.calendar_selected_weekend_bg);
			}
			TextView dayView = (TextView) view
					.findViewById(R.id.cell_number);
			dayView.setBackgroundResource(R.drawable.calendar_selected_bg);

			calendarActivity.calendarAdapter.setSelectedPosition(position);
			int msg = calendarActivity
					.loadMonthSchedules();
			// Request code 1 matches the add button's.
			if (msg <= 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(
						"scheduleDate",
						calendarActivity.selectedDate);
				intent.setClass(calendarActivity,
						ScheduleActivity.class);				
				calendarActivity.startActivityForResult(intent,
						1);
			}
		}
	}
}
