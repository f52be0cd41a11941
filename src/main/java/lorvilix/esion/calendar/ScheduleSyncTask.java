/*
 * Pulls events around today from CalendarApi for the given view mode and replaces the current
 * user's local rows for that range. It inserts each event, sets alarms for events still to come
 * and saves the collected tag dates. Finally it posts message 1 so CalendarHandler refreshes the
 * grid. If loadEvents fails, nothing local changes and no message is sent.
 */
package lorvilix.esion.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import lorvilix.esion.image.CalendarApi;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

final class ScheduleSyncTask implements Runnable {

	final CalendarActivity calendarActivity;
	private final String viewMode;

	ScheduleSyncTask(CalendarActivity calendaractivity, String s) {
		super();
		calendarActivity = calendaractivity;
		viewMode = s;
	}

	public final void run() {
		String cookie = MailCookieStore
				.getMailCookie(calendarActivity.activityContext);
		CalendarApi calendarApi = new CalendarApi(cookie);
		boolean result = calendarApi.loadEvents(
				calendarActivity.today, viewMode);
		ArrayList<ScheduleItem> alertList = new ArrayList<ScheduleItem>();
		if (result) {
			// "month" clears the whole month; any other mode clears only today's date. Clearing
			// before inserting keeps a repeated sync from duplicating rows.
			if (viewMode.equals("month")) {
				calendarActivity.scheduleDao
						.deleteMonthSchedules(
								calendarActivity.today,
								UserPrefs
										.getUsername(calendarActivity.activityContext));
			} else {
				calendarActivity.scheduleDao
						.deleteSchedulesByDate(
								calendarActivity.today,
								UserPrefs
										.getUsername(calendarActivity.activityContext));
			}

			for (JSONObject jsObj : calendarApi.getEvents()) {
				ScheduleVO scheduleVO = new ScheduleVO();
				// The all-day flag is set only when true; otherwise it keeps the default of 0.
				if (jsObj.optBoolean("allDayEvent")) {
					scheduleVO.setAllDayEvent(1);
				}
				scheduleVO.setAttendees(jsObj.optString("attendees"));
				scheduleVO.setScheduleDescription(jsObj
						.optString("description"));

				// Each event needs endTime and startTime objects holding a millisecond "time"
				// field; optJSONObject gives null when a key is absent.
				long endTime = jsObj.optJSONObject("endTime").optLong("time");
				// The unpadded month and day match the stored date style, and the space splits
				// date from time. For example, 5 March 2012 09:30 becomes "2012-3-5 09:30", which
				// gives "2012-3-5" and "09:30", in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault());
				Date dExpireDate = new Date();
				dExpireDate.setTime(endTime);
				String endTimeText = sdf.format(dExpireDate);				
				scheduleVO.setScheduleEndDate(endTimeText.split(" ")[0]);
				scheduleVO.setScheduleEndTime(endTimeText.split(" ")[1]);
				scheduleVO.setId(jsObj.optInt("id"));
				scheduleVO.setScheduleLocation(jsObj.optString("location"));
				scheduleVO.setMasterId(jsObj.optInt("masterId"));
				scheduleVO.setRemindMode(jsObj.optInt("remindMode"));

				long startTime = jsObj.optJSONObject("startTime").optLong(
						"time");
				// The same Date object is reused, so from here on it holds the start instant,
				// which the tag item below reads.
				dExpireDate.setTime(startTime);
				String startTimeText = sdf.format(dExpireDate);

				scheduleVO.setScheduleStartDate(startTimeText.split(" ")[0]);
				scheduleVO.setScheduleStartTime(startTimeText.split(" ")[1]);				
				scheduleVO.setScheduleSubject(jsObj.optString("subject"));
				scheduleVO.setAccount(jsObj.optString("upAccount"));
				scheduleVO.setColorValue(jsObj.optInt("category"));
				scheduleVO.setRemindID(3);

				// The local id returned by the insert links the tag item and the alarm to this
				// row.
				int sid = calendarActivity.scheduleDao
						.insertSchedule(scheduleVO);
				ScheduleItem remindVO = new ScheduleItem();
				// getYear counts from 1900 and getMonth from 0, hence the +1900 and +1.
				remindVO.setMonth(dExpireDate.getYear() + 1900);
				remindVO.setYear(dExpireDate.getMonth() + 1);
				remindVO.setDay(dExpireDate.getDate());
				remindVO.setHour(sid);
				remindVO.setType(0);
				remindVO.setContent(UserPrefs
						.getUsername(calendarActivity.activityContext));

				alertList.add(remindVO);

				// Alarms are set only for events that have not started yet.
				if (startTime >= System.currentTimeMillis()) {
					SharedPreferences preferences = calendarActivity.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
					String ehdNew = preferences.getString("WIDGETUSERNAME", "");
					// When the ISENCRYPT flag is set, the stored widget user name is decrypted
					// with the device id before the comparison below.
					boolean isEncrypt = preferences.getBoolean("ISENCRYPT",false);
					if(isEncrypt)
					{
						ehdNew = DesHelper.decryptWithKey(ehdNew,AppConfig.deviceId).trim();

					}
					// The alarm is set only when the logged-in user differs from that stored
					// widget name.
					if(!UserPrefs.getUsername(calendarActivity.activityContext).equals(ehdNew))
					{
					String subject = scheduleVO.getScheduleSubject();
					// Shown as "start~end", e.g. "09:30~10:30".
					String time = scheduleVO.getScheduleStartTime()
							+ "~" + scheduleVO.getScheduleEndTime();
					CalendarActivity.setAlarm(calendarActivity, startTime,
							subject, time, sid);
					}
				}
			}
			// All tag items are saved in one call after the loop.
			calendarActivity.scheduleDao
					.saveTagDates(alertList, true);
			calendarActivity.uiHandler.sendEmptyMessage(1);
		}
	}
}
