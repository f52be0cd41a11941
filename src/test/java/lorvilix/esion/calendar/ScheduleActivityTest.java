/*
 * Runs a schedule through its life, with the month view opened through the page bridge. An empty
 * save is refused, and the pickers' end-before-start rules are checked. The schedule is saved with
 * subject, location, reminder and type, then checked locally, on the server through CalendarApi,
 * in the month marks and in AlarmManager. Firing the alarm's PendingIntent shows AlarmActivity.
 * The schedule is then reopened read-only, edited and deleted, with the server polled after each
 * change.
 */
package lorvilix.esion.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.image.CalendarApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.lorvilix.util.MailCookieStore;

/** Adding, editing and deleting a schedule from the month view (opened by a page), and its alarm ringing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalendarActivityTest.RealViewAnimator.class)
public class ScheduleActivityTest {

	/**
	 * Presses the positive button and idles, so the work of the dialog's listener runs before the
	 * next check.
	 */
	static void click(android.app.Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(200);
	}

	/** The server's event of that day with that subject, or null. */
	static JSONObject serverEvent(Context context, String date, String subject) {
		CalendarApi api = new CalendarApi(MailCookieStore.getMailCookie(context));
		// A "day" query for the date; the first event with that subject wins, and null means none.
		assertTrue(api.loadEvents(date, "day"));
		for (JSONObject event : api.getEvents()) {
			if (event.optString("subject").equals(subject)) {
				return event;
			}
		}
		return null;
	}

	/** Taps the day, then its one schedule in the list: the schedule opens read-only. */
	static ScheduleActivity openListed(CalendarActivity calendar, int day) throws Exception {
		CalendarActivityTest.tap(calendar, day);
		ListView list = (ListView) calendar.findViewById(R.id.schedule_list);
		// Uses the first row, so the day must hold exactly the one schedule the test made.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return StartHarness.launch(StartHarness.nextStarted());
	}

	@Test
	public void addEditAndDeleteAScheduleLocallyAndOnTheServerAndItsAlarmRings() throws Exception {
		CalendarActivity calendar = CalendarActivityTest.openCalendar(true);
		CalendarActivityTest.synced(calendar);
		Map<Integer, String> days = CalendarActivityTest.serverDays(calendar);
		// The first day with no server schedule, so the new schedule is alone on its day.
		int day = 1;
		while (days.containsKey(day)) {
			day++;
		}
		// Year-month-day without zero padding, the same form the API is queried with.
		String date = calendar.year + "-" + calendar.month + "-" + day;
		CalendarActivityTest.tap(calendar, day);
		Intent add = StartHarness.nextStarted();
		ScheduleActivity edit = StartHarness.launch(add);

		// An empty subject is refused with a dialog, and the screen stays open.
		edit.findViewById(R.id.sch_edit_save_btn).performClick();
		assertEquals("日程信息不能为空", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());
		CheckBox allDay = (CheckBox) edit.findViewById(R.id.checkbox);
		// Checking all-day sets the end time to 23:59. Unchecking it lets the times be picked by
		// hand.
		allDay.setChecked(true);
		assertEquals("23:59", ((TextView) edit.findViewById(R.id.sch_edit_endtime_btn)).getText().toString());
		allDay.setChecked(false);
		edit.findViewById(R.id.sch_edit_starttime_btn).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		click(time);
		// After a start of 10:30, an end of 11:05 is taken, and then 9:05 is refused for ending
		// before the start, so 11:05 stays.
		for (int hour : new int[] { 11, 9 }) {
			edit.findViewById(R.id.sch_edit_endtime_btn).performClick();
			time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(hour, 5);
			click(time);
		}
		assertEquals("an end before the start is refused", "11:05", ((TextView) edit.findViewById(R.id.sch_edit_endtime_btn)).getText().toString());
		String endDate = ((TextView) edit.findViewById(R.id.sch_edit_endDate_btn)).getText().toString();
		edit.findViewById(R.id.sch_edit_endDate_btn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// An end date a year before the start is refused, and the end date text stays as it was.
		picker.updateDate(calendar.year - 1, 0, 1);
		click(picker);
		assertEquals(endDate, ((TextView) edit.findViewById(R.id.sch_edit_endDate_btn)).getText().toString());
		// an end on a later day takes an earlier time; back on the start's day, 11:05 again
		for (int[] end : new int[][] { { calendar.year + 1, 0, 1, 9 }, { calendar.year, calendar.month - 1, day, 11 } }) {
			edit.findViewById(R.id.sch_edit_endDate_btn).performClick();
			picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Date pickers take zero-based months, which is why the one-based calendar.month is
			// reduced by one.
			picker.updateDate(end[0], end[1], end[2]);
			click(picker);
			edit.findViewById(R.id.sch_edit_endtime_btn).performClick();
			time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(end[3], 5);
			click(time);
			assertEquals(String.format("%02d:05", end[3]), ((TextView) edit.findViewById(R.id.sch_edit_endtime_btn)).getText().toString());
		}
		((EditText) edit.findViewById(R.id.input_sub)).setText("项目评审");
		((EditText) edit.findViewById(R.id.input_loc)).setText("五楼会议室");
		((Spinner) edit.findViewById(R.id.input_remind)).setSelection(4);
		((Spinner) edit.findViewById(R.id.input_type)).setSelection(2);
		// Idling lets the spinners' selection callbacks run before the save reads their values.
		StartHarness.idle(200);
		edit.findViewById(R.id.sch_edit_save_btn).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		JSONObject[] saved = new JSONObject[1];
		assertTrue("saved on the server", StartHarness.idleUntil(calendar,
				() -> (saved[0] = serverEvent(calendar, date, "项目评审")) != null && saved[0].optString("location").equals("五楼会议室")));
		String[] ids = calendar.scheduleDao.getScheduleIdsByDate(calendar.year, calendar.month, day);
		assertEquals(1, ids.length);
		ScheduleVO local = calendar.scheduleDao.getSchedule(Integer.parseInt(ids[0]));
		assertEquals("项目评审", local.getScheduleSubject());
		assertEquals("10:30", local.getScheduleStartTime());
		// The local row carries the id the server gave the event.
		assertEquals(saved[0].optInt("id"), local.getId());
		shadowOf(calendar).receiveResult(add, Activity.RESULT_OK, null);
		// Handing RESULT_OK back refreshes the marks. The test expects a mark a week after the day
		// as well as on the day itself.
		assertTrue("the day and a week later are marked", CalendarActivityTest.marked(calendar, day) && CalendarActivityTest.marked(calendar, day + 7));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) calendar.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = null;
		// Finds the alarm by the content extra of its saved intent; if several match, the last one
		// wins.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if ("项目评审".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("content"))) {
				alarm = a;
			}
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(day, at.get(Calendar.DAY_OF_MONTH));
		// The alarm is due at 10:15, fifteen minutes before the 10:30 start.
		assertEquals("10:15, fifteen minutes ahead", 10 * 60 + 15, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		// Sending the PendingIntent does what the alarm would do when due: it starts the ringing
		// screen with the subject and start~end times.
		alarm.operation.send();
		StartHarness.idle(200);
		AlarmActivity ringing = StartHarness.launch(StartHarness.nextStarted());
		assertEquals("项目评审", ((TextView) ringing.findViewById(R.id.alarm_content)).getText().toString());
		assertEquals("10:30~11:05", ((TextView) ringing.findViewById(R.id.alarm_time)).getText().toString());
		ringing.findViewById(R.id.dismiss).performClick();
		assertTrue(ringing.isFinishing());

		ScheduleActivity view = openListed(calendar, day);
		assertFalse("an existing schedule opens read-only", view.findViewById(R.id.input_sub).isEnabled());
		// The first save press on a read-only schedule makes it editable. The second press saves
		// the new subject and finishes.
		view.findViewById(R.id.sch_edit_save_btn).performClick();
		((EditText) view.findViewById(R.id.input_sub)).setText("项目终审");
		view.findViewById(R.id.sch_edit_save_btn).performClick();
		assertTrue(view.isFinishing());
		// The edit updates the same local row, found by its schedule id.
		assertEquals("项目终审", calendar.scheduleDao.getSchedule(local.getScheduleID()).getScheduleSubject());
		assertTrue("edited on the server", StartHarness.idleUntil(calendar, () -> serverEvent(calendar, date, "项目终审") != null));

		view = openListed(calendar, day);
		view.findViewById(R.id.sch_edit_delete_btn).performClick();
		// Delete asks for confirmation, and the positive button confirms it.
		click(ShadowDialog.getLatestDialog());
		assertTrue(view.isFinishing());
		assertNull(calendar.scheduleDao.getSchedule(local.getScheduleID()));
		assertTrue("deleted on the server", StartHarness.idleUntil(calendar, () -> serverEvent(calendar, date, "项目终审") == null));
	}
}
