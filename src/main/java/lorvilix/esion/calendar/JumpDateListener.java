/*
 * Handles the jump-to-date picker. For a year from 1901 to 2049 it builds a fresh month grid for
 * the picked date, slides it in with an animation chosen by direction and makes the picked date
 * current. Any other year only brings up an error dialog giving the allowed range.
 */
package lorvilix.esion.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;

final class JumpDateListener implements DatePickerDialog.OnDateSetListener {

	final CalendarActivity calendarActivity;

	JumpDateListener(CalendarActivity calendaractivity) {
		super();
		calendarActivity = calendaractivity;
	}

	public final void onDateSet(DatePicker datepicker, int year, int monthOfYear,
			int dayOfMonth) {
		if (year >= 1901 && year <= 2049) {
			calendarActivity.createGridView();
			// Captured before year is overwritten below, so the direction test compares against
			// the month being left.
			int nowYear = calendarActivity.year;
			// The page offsets hold the jump distance only while refreshCalendar runs. For
			// example, going from 2012/3 to 2013/1 (monthOfYear 0) gives pageOffsetY 1 and
			// pageOffsetX -2. Both are reset to 0 once year, month and day hold the new date.
			CalendarActivity.pageOffsetY = year
					- calendarActivity.year;
			CalendarActivity.pageOffsetX = (monthOfYear + 1)
					- calendarActivity.month;
			calendarActivity.refreshCalendar();
			calendarActivity
					.showHeader(calendarActivity.titleView);
			calendarActivity.viewFlipper.addView(calendarActivity.gridView, 1);
			// Later months slide in from the bottom; the same or earlier months slide in from the
			// top.
			if ((year == nowYear && (monthOfYear + 1) > calendarActivity.month)
					|| year > nowYear) {
				calendarActivity.viewFlipper.setInAnimation(AnimationUtils
						.loadAnimation(calendarActivity, R.anim.push_bottom_in));
				calendarActivity.viewFlipper.setOutAnimation(AnimationUtils
						.loadAnimation(calendarActivity, R.anim.push_bottom_out));
				calendarActivity.viewFlipper.showNext();
			} else {
				calendarActivity.viewFlipper.setInAnimation(AnimationUtils
						.loadAnimation(calendarActivity, R.anim.push_top_in));
				calendarActivity.viewFlipper.setOutAnimation(AnimationUtils
						.loadAnimation(calendarActivity, R.anim.push_top_out));
				calendarActivity.viewFlipper.showPrevious();
			}

			// Dropping the old grid at index 0 after the switch leaves the new grid as the first
			// child.
			calendarActivity.viewFlipper.removeViewAt(0);
			calendarActivity.year = year;
			calendarActivity.month = monthOfYear + 1;
			calendarActivity.day = dayOfMonth;
			CalendarActivity.pageOffsetX = 0;
			CalendarActivity.pageOffsetY = 0;
		} else {
			new AlertDialog.Builder(calendarActivity)
					.setTitle("错误日期")
					.setMessage(
							"跳转日期范围(1901/1/1-2049/12/31)")
					.setPositiveButton("确认", null).show();
		}
	}
}
