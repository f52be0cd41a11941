/*
 * Deletes the current schedule from the remote calendar by its id, using the stored mail cookie.
 * ScheduleDeleteConfirmListener runs it on its own thread after the local row is gone.
 */
package lorvilix.esion.calendar;

import lorvilix.esion.image.CalendarApi;
import com.lorvilix.util.MailCookieStore;

final class RemoteScheduleDeleteTask implements Runnable {
	final ScheduleDeleteConfirmListener deleteListener;

	RemoteScheduleDeleteTask(ScheduleDeleteConfirmListener listener) {
		super();
		deleteListener = listener;
	}

	public final void run() {
		String cookie = MailCookieStore
				.getMailCookie(deleteListener.scheduleActivity.activityContext);
		CalendarApi calendarApi = new CalendarApi(cookie);
		calendarApi.deleteEvent(deleteListener.scheduleActivity.schedule
				.getId());
	}
}
