/*
 * Closes ScheduleAllActivity and hands its resultCode field back to the caller as the activity
 * result.
 */
package lorvilix.esion.calendar;

import android.view.View;

final class ScheduleAllCloseListener implements View.OnClickListener {
    final ScheduleAllActivity scheduleAllActivity;

    ScheduleAllCloseListener(ScheduleAllActivity activity) {
		super();
		scheduleAllActivity = activity;
	}

	@Override
	public final void onClick(View v) {		
		scheduleAllActivity.setResult(scheduleAllActivity.resultCode);
		scheduleAllActivity.finish();
	}
}
