/*
 * Saves ScheduleActivity's schedule through CalendarApi and the local DAO. A new entry is first
 * created with quickAddEvent; on success it takes the returned id and the current user as its
 * account. An edited entry skips that step. Both cases then update the local record and send the
 * full record with saveEvent.
 */
package lorvilix.esion.calendar;

import lorvilix.esion.image.CalendarApi;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

final class SaveScheduleTask implements Runnable {
	final ScheduleActivity scheduleActivity;
	private final ScheduleVO scheduleVO;

	SaveScheduleTask(ScheduleActivity activity, ScheduleVO scheduleVO2) {
		super();
		scheduleActivity = activity;
		scheduleVO = scheduleVO2;
	}

	public final void run() {
		String subject = scheduleVO.getScheduleSubject();
		String startDate = scheduleVO.getScheduleStartDate();
		String startTime = scheduleVO.getScheduleStartTime();
		String endDate = scheduleVO.getScheduleEndDate();
		String endTime = scheduleVO.getScheduleEndTime();
		int allDayEvent = scheduleVO.getAllDayEvent();
		String cookie = MailCookieStore
				.getMailCookie(scheduleActivity.activityContext);
		boolean result = false;
		CalendarApi calendarApi = new CalendarApi(cookie);
		if (!scheduleActivity.isEditing) {
			// Start and end are sent as "date time", e.g. "2012-3-15 09:30", and the all-day flag
			// as "0" or "1".
			result = calendarApi.quickAddEvent(subject, new StringBuilder(String.valueOf(startDate)).append(" ").append(startTime).toString(), 
					new StringBuilder(String.valueOf(endDate)).append(" ").append(endTime).toString(),
					String.valueOf(allDayEvent));
		}
		// If quickAddEvent fails for a new entry, the task stops here, so nothing is stored
		// locally or remotely.
		if (result || scheduleActivity.isEditing) {
			if (result) {
				int id = calendarApi.getLastId();
				scheduleVO.setId(id);
				scheduleVO.setAccount(UserPrefs
						.getUsername(scheduleActivity.activityContext));
			}
			// 更新本地数据
			scheduleActivity.scheduleDao.updateSchedule(scheduleVO);
			// 更新远程数据
			calendarApi.saveEvent(scheduleVO);
		}
	}
}
