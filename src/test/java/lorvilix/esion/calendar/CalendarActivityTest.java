/*
 * Checks the calendar month view against the mail server's calendar API. Opening it needs a portal
 * login and a mail sign-in cookie. The first sync stores the month's schedules, and a cell carries
 * a mark where a schedule starts. Each helper finds a day's grid position as the adapter's
 * first-day offset plus the day minus one; ScheduleActivityTest reuses these helpers. The first
 * test covers the day list, adding on a free day, flings, and the jump, today, all-schedules and
 * sync menu items. The second checks which month a sync replaces.
 */
package lorvilix.esion.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorvilix.fdmail.MailHome;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.image.CalendarApi;
import lorvilix.esion.login.LoginActivity;
import lorvilix.esion.views.TitleBarWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import com.lorvilix.util.MailCookieStore;

/** The month view, opened from the browser menu after login: marks, a day's list, paging, jumping, all schedules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalendarActivityTest.RealViewAnimator.class)
public class CalendarActivityTest {

	/** The device's ViewAnimator: Robolectric's shadow shows no child once one is added before the shown one. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/**
	 * Logs in from the launcher, signs in to mail through the portal's mail tile (the calendar's
	 * server is the mail server), and opens the calendar from the browser menu, or as a page does
	 * through the page bridge (the test plays the page's script).
	 */
	static CalendarActivity openCalendar(boolean fromPage) throws Exception {
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		// Waits until the mail home grid has built its tiles; before that, the grid is null or
		// empty.
		assertTrue(StartHarness.idleUntil(home, () -> MailHome.grid(home.getHomeView()) != null && MailHome.grid(home.getHomeView()).getChildCount() > 0));
		GridView tiles = MailHome.grid(home.getHomeView());
		for (int i = 0; i < tiles.getChildCount(); i++) {
			// The mail tile is the one whose label tag equals AppConfig.pushUrl, and clicking it
			// signs in to mail. There is no break, so every tile that matches is clicked.
			if (AppConfig.pushUrl.equals(tiles.getChildAt(i).findViewById(R.id.eapmain_grid_adapter_label).getTag())) {
				tiles.performItemClick(tiles.getChildAt(i), i, i);
			}
		}
		assertTrue(StartHarness.idleUntil(home, () -> MailCookieStore.getMailCookie(home) != null));
		// Drains the started intents, so the nextStarted below returns the calendar's intent.
		while (StartHarness.nextStarted() != null) {
		}
		if (fromPage) {
			((TitleBarWebView.EsionPTA) shadowOf(home.getCurrentWebView()).getJavascriptInterface("esionPTA")).openCalendar();
		} else {
			// The menu key opens the bottom menu popup, where item 1 of the right grid opens the
			// calendar.
			home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((GridView) menu.getContentView().findViewById(R.id.grid_right)).performItemClick(null, 1, 1);
		}
		CalendarActivity calendar = StartHarness.launch(StartHarness.nextStarted());
		// The adapter is set only after the activity has set itself up, so the helpers below wait
		// for it.
		assertTrue(StartHarness.idleUntil(calendar, () -> calendar.calendarAdapter != null));
		return calendar;
	}

	/** The account's schedules on the server that start in the shown month: day to subject. */
	static Map<Integer, String> serverDays(CalendarActivity calendar) {
		Map<Integer, String> days = new HashMap<Integer, String>();
		CalendarApi api = new CalendarApi(MailCookieStore.getMailCookie(calendar));
		// Loads the month around today. Calendar.MONTH is zero-based and calendar.month one-based,
		// hence the + 1. The year is not compared, and a later event on the same day overwrites
		// the earlier one's subject.
		assertTrue(api.loadEvents(calendar.today, "month"));
		for (JSONObject event : api.getEvents()) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(event.optJSONObject("startTime").optLong("time"));
			if (start.get(Calendar.MONTH) + 1 == calendar.month) {
				days.put(start.get(Calendar.DAY_OF_MONTH), event.optString("subject"));
			}
		}
		return days;
	}

	/** Waits until the first sync has stored the server's schedules of the month. */
	static void synced(CalendarActivity calendar) {
		CalendarApi api = new CalendarApi(MailCookieStore.getMailCookie(calendar));
		assertTrue(api.loadEvents(calendar.today, "month"));
		// Done when the stored count equals the server's count. The extra 300 ms lets the cells
		// redraw their marks.
		assertTrue("the server's schedules are fetched", StartHarness.idleUntil(calendar, () -> calendar.scheduleDao.getAllSchedules() != null
				&& calendar.scheduleDao.getAllSchedules().size() == api.getEvents().size()));
		StartHarness.idle(300);
	}

	static boolean marked(CalendarActivity calendar, int day) {
		// If the month's first day falls in the third cell, the offset is 2 and day 10 maps to
		// position 11.
		View cell = calendar.calendarAdapter.getView(calendar.calendarAdapter.getFirstDayOffset() + day - 1, null, calendar.gridView);
		return cell.findViewById(R.id.cell_tag).getVisibility() == View.VISIBLE;
	}

	/** Taps a day of the shown month. */
	static void tap(CalendarActivity calendar, int day) {
		int position = calendar.calendarAdapter.getFirstDayOffset() + day - 1;
		// Unlike marked, this takes the grid's real child, so the grid must already be laid out.
		calendar.gridView.performItemClick(calendar.gridView.getChildAt(position), position, position);
	}

	static void fling(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// A down, a move halfway at 10 ms and an up at 20 ms. The short span makes a fast gesture
		// of dx, dy.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
	}

	static String title(CalendarActivity calendar) {
		return calendar.titleView.getText().toString();
	}

	static void jump(CalendarActivity calendar, int year, int month, int day) {
		// Menu.FIRST + 1 opens the jump. The other items the tests use are Menu.FIRST for today, +
		// 2 for all schedules and + 3 for a sync.
		shadowOf(calendar).clickMenuItem(Menu.FIRST + 1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is one-based here; the date picker takes a zero-based month, hence the - 1.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(200);
	}

	@Test
	public void monthViewMarksSyncedSchedulesListsADayPagesJumpsAndListsAll() throws Exception {
		CalendarActivity calendar = openCalendar(false);
		synced(calendar);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		// The title joins the year and month, an optional leap-month part and the year's cyclical
		// name with its animal in parentheses, separated by tabs.
		assertTrue(title(calendar), title(calendar).matches(year + "年" + month + "月\\t(闰\\d+月\\t)?\\S\\S年\\(\\S年\\)"));
		Map<Integer, String> days = serverDays(calendar);
		// Days 1 to 28 exist in every month, so each of these cells is a real day.
		for (int d = 1; d <= 28; d++) {
			assertEquals("the mark on day " + d, days.containsKey(d), marked(calendar, d));
		}

		// Takes any day that has a server schedule. An empty map would throw here, so the account
		// needs at least one schedule in the month.
		int day = days.keySet().iterator().next();
		tap(calendar, day);
		ListView list = (ListView) calendar.findViewById(R.id.schedule_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(days.get(day), ((Map<?, ?>) list.getAdapter().getItem(0)).get("scheduleContent"));
		assertEquals(year + "年" + month + "月" + day + "日", ((TextView) calendar.findViewById(R.id.selected_date)).getText().toString());
		// The first day with no schedule. Tapping an empty day opens the add screen with year,
		// month and day as the first three extras.
		int free = 1;
		while (days.containsKey(free)) {
			free++;
		}
		tap(calendar, free);
		Intent add = StartHarness.nextStarted();
		assertEquals(ScheduleActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(Arrays.asList("" + year, "" + month, "" + free), add.getStringArrayListExtra("scheduleDate").subList(0, 3));

		// A leftward fling shows the next month, rolling over to January of the next year from
		// December. The rightward fling undoes it, and an upward fling moves a year ahead.
		fling(calendar.gridView, -200, 0);
		assertTrue(title(calendar).startsWith(month == 12 ? (year + 1) + "年1月" : year + "年" + (month + 1) + "月"));
		fling(calendar.gridView, 200, 0);
		fling(calendar.gridView, 0, -200);
		assertTrue(title(calendar).startsWith((year + 1) + "年" + month + "月"));
		fling(calendar.gridView, 0, 200);
		assertTrue(title(calendar).startsWith(year + "年" + month + "月"));
		jump(calendar, 1917, 3, 23);
		assertEquals("1917年3月\t闰2月\t丁巳年(蛇年)", title(calendar));
		// The cell text joins the solar day and the month of the other calendar; the cell for day
		// 23 is at offset + 22.
		assertEquals("23.闰二月", calendar.calendarAdapter.getCell(calendar.calendarAdapter.getFirstDayOffset() + 22));
		jump(calendar, 2024, 2, 10);
		assertEquals("2024年2月\t甲辰年(龙年)", title(calendar));
		assertEquals("10.正月", calendar.calendarAdapter.getCell(calendar.calendarAdapter.getFirstDayOffset() + 9));
		jump(calendar, 2050, 1, 1);
		// A date past the range is refused with a message naming the range, and the shown month
		// stays as it was.
		assertEquals("跳转日期范围(1901/1/1-2049/12/31)", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals("2024年2月\t甲辰年(龙年)", title(calendar));
		// The today item returns to the current month.
		shadowOf(calendar).clickMenuItem(Menu.FIRST);
		assertTrue(title(calendar).startsWith(year + "年" + month + "月"));

		shadowOf(calendar).clickMenuItem(Menu.FIRST + 2);
		ScheduleAllActivity all = StartHarness.launch(StartHarness.nextStarted());
		LinearLayout rows = (LinearLayout) all.findViewById(R.id.sch_all_container);
		List<String> subjects = new ArrayList<String>();
		// Schedule rows alternate with other children, so only every second child is read. Their
		// order must match the order the DAO returns.
		for (int i = 0; i < rows.getChildCount(); i += 2) {
			subjects.add(((TextView) rows.getChildAt(i).findViewById(R.id.sch_title_all)).getText().toString());
		}
		List<String> expected = new ArrayList<String>();
		for (ScheduleVO schedule : calendar.scheduleDao.getAllSchedules()) {
			expected.add(schedule.getScheduleSubject());
		}
		assertEquals(expected, subjects);
		rows.getChildAt(0).performClick();
		Intent open = StartHarness.nextStarted();
		// Each row's tag is the schedule id, and it is sent on as scheduleID.
		assertEquals(rows.getChildAt(0).getTag(), open.getIntExtra("scheduleID", -1));
		all.findViewById(R.id.btn_back).performClick();
		assertTrue(all.isFinishing());

		// A session the server refuses makes the sync fail. The join waits at most 10 s for the
		// sync thread.
		MailCookieStore.saveMailCookie(calendar, "JSESSIONID=expired");
		shadowOf(calendar).clickMenuItem(Menu.FIRST + 3);
		calendar.loadThread.join(10000);
		assertEquals("a refused sync keeps the local schedules", expected.size(), calendar.scheduleDao.getAllSchedules().size());
	}

	@Test
	public void aSyncInJanuaryKeepsTheUsersOctoberSchedulesAndASyncInOctoberReplacesThem() throws Exception {
		CalendarActivity calendar = openCalendar(false);
		synced(calendar);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// This schedule is stored only locally, so the server knows nothing of it.
		ScheduleVO october = new ScheduleVO();
		october.setScheduleSubject("十月例会");
		october.setScheduleStartDate(year + "-10-3");
		october.setScheduleStartTime("09:00");
		october.setScheduleEndDate(year + "-10-3");
		october.setScheduleEndTime("10:00");
		october.setAccount(com.lorvilix.util.UserPrefs.getUsername(calendar));
		int id = calendar.scheduleDao.insertSchedule(october);

		// the device's day is in January: the month's sync leaves October alone
		calendar.today = year + "-1-15";
		// The sync takes its month from calendar.today, in year-month-day form without zero
		// padding.
		shadowOf(calendar).clickMenuItem(Menu.FIRST + 3);
		calendar.loadThread.join(10000);
		assertTrue("a sync in January keeps the schedule of " + year + "-10-3", calendar.scheduleDao.getSchedule(id) != null);

		// in October the month's sync replaces it with the server's
		calendar.today = year + "-10-1";
		shadowOf(calendar).clickMenuItem(Menu.FIRST + 3);
		calendar.loadThread.join(10000);
		// A sync in October drops local October rows for the server's, and the local-only one goes
		// with them.
		assertEquals(null, calendar.scheduleDao.getSchedule(id));
	}
}
