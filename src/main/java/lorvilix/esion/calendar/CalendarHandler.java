/*
 * Carries out, on this handler's thread, the steps that background tasks request by message code:
 * 0 once the layout is ready, and 1 after a sync.
 */
package lorvilix.esion.calendar;

import android.os.Handler;
import android.os.Message;

final class CalendarHandler extends Handler {

	final CalendarActivity calendarActivity;

	CalendarHandler(CalendarActivity calendaractivity) {
		super();
		calendarActivity = calendaractivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by LayoutReadyTask once the flipper has a height: the first grid is built, inserted
		// at index 0, the waiting resumeThread is interrupted and loading starts.
		case 0:
			calendarActivity.createGridView();
			calendarActivity.refreshCalendar();
			calendarActivity.viewFlipper.addView(calendarActivity.gridView, 0);
			calendarActivity
					.showHeader(calendarActivity.titleView);
			calendarActivity.resumeThread.interrupt();
			calendarActivity.startLoad(false);
			break;

		case 1:
			// Sent by ScheduleSyncTask after fresh events are stored locally.
			calendarActivity.refreshCalendar();
			calendarActivity.loadThread.interrupt();
			break;
		default:
			break;
		}		
		super.handleMessage(msg);
	}
}
