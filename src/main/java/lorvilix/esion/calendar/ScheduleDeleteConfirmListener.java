/*
 * Confirms a delete in ScheduleActivity. The local row is removed at once, and the remote copy is
 * deleted on a new thread when a cookie exists and the schedule has an account. The activity then
 * closes with RESULT_OK.
 */
package lorvilix.esion.calendar;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorvilix.util.MailCookieStore;

final class ScheduleDeleteConfirmListener implements
		DialogInterface.OnClickListener {

	final ScheduleActivity scheduleActivity;

	ScheduleDeleteConfirmListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int which) {
		scheduleActivity.scheduleDao
				.deleteSchedule(scheduleActivity.scheduleId);
		String cookie = MailCookieStore
				.getMailCookie(scheduleActivity.activityContext);
		// A schedule whose account is null is deleted only locally.
		if (cookie != null && scheduleActivity.schedule.getAccount() != null) {
			new Thread(new RemoteScheduleDeleteTask(this)).start();
		}
		scheduleActivity.setResult(Activity.RESULT_OK);
		scheduleActivity.finish();
	}
}
