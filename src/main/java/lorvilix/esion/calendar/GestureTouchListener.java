/*
 * Passes raw touch events from a view to the activity's gesture detector; the returned boolean
 * tells the view whether the event was consumed.
 */
package lorvilix.esion.calendar;

import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {

	final CalendarActivity calendarActivity;

	GestureTouchListener(CalendarActivity calendaractivity) {
		super();
		calendarActivity = calendaractivity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return calendarActivity.gestureDetector.onTouchEvent(event);
	}
}
