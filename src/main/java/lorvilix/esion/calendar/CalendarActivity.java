/*
 * Shows a swipeable calendar grid with the selected day's schedules listed beneath it, plus menu
 * actions to return to today, jump to a date, open the full schedule list and start a sync. Flings
 * and the today action follow one sequence. createGridView builds a new grid, then refreshCalendar
 * gives it a CalendarAdapter built from the page offsets, year and month. It then calls
 * loadMonthSchedules, which collects the selected date and passes the matching schedule ids to
 * loadSchedules for filtering and display. refreshCalendar reads the flipper's measured height, so
 * it must run after layout.
 */
package lorvilix.esion.calendar;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.ScheduleDao;
import lorvilix.esion.receivers.AlarmReceiver;
import lorvilix.esion.views.CalendarAdapter;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Page offsets passed to each new CalendarAdapter. A leftward fling raises X and a rightward
	 * one lowers it; an upward fling raises Y and a downward one lowers it. The today action
	 * resets both. Because they are static, they persist across instances of this activity in the
	 * same process.
	 */
	static int pageOffsetX = 0;
	static int pageOffsetY = 0;
	ViewFlipper viewFlipper = null;
	GestureDetector gestureDetector = null;
	CalendarAdapter calendarAdapter = null;
	GridView gridView = null;
	TextView titleView;
	int year = 0;
	int month = 0;
	int day = 0;
	int currentDay;
	/**
	 * Year, month, day and weekday name of the selected cell, in that order. loadMonthSchedules
	 * rebuilds it and hands it to the add-schedule and item-click listeners.
	 */
	ArrayList<String> selectedDate;
	String today = "";

	private View scheduleContainer;
	/**
	 * Cleared on the first onResume so the layout task thread starts only once per instance.
	 */
	private boolean needsLoad = true;

	ScheduleDao scheduleDao = null;

	final int viewNone = 0;
	final int viewMonth = 1;
	final int viewDay = 2;

	/**
	 * Fixes today at construction as a "yyyy-M-d" string with no zero padding, so splitting on "-"
	 * yields three parseable integers. The today menu action reparses this same string, so it
	 * keeps the construction day for as long as the instance lives.
	 */
	public CalendarActivity() {
		super();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		today = sdf.format(date);
		year = Integer.parseInt(today.split("-")[0]);
		month = Integer.parseInt(today.split("-")[1]);
		day = Integer.parseInt(today.split("-")[2]);

		scheduleDao = new ScheduleDao(this);
	}

	/**
	 * Calendar months are zero-based, hence monthNum - 1. The result runs from 1 (Sunday) to 7
	 * (Saturday) and is only ever compared between two dates here.
	 */
	private static int dayOfWeek(int yearNum, int monthNum, int dateNum) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(yearNum, monthNum - 1, dateNum);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 加载日程信息
	 */
	private int loadSchedules(String[] ids, ArrayList<String> selectedDate) {

		// Builds one row map for each schedule that should appear on the selected date and returns
		// how many were listed.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ScheduleDao scheduleDao = new ScheduleDao(this);
		String[] contentIds = { "scheduleID", "scheduleContent", "time" };

		int selectYearNum = Integer.parseInt(calendarAdapter.getSelectedYear());
		int selectMonthNum = Integer.parseInt(calendarAdapter.getSelectedMonth());
		int selectDateNum = Integer.parseInt(calendarAdapter.getSelectedDay());

		for (int i = 0; i < ids.length; i++) {
			ScheduleVO schedule = scheduleDao.getSchedule(Integer.parseInt(ids[i]));
			String owner = schedule.getAccount();

			Object cookie = MailCookieStore.getMailCookie(activityContext);
			// Owner filter. With no mail cookie, only schedules without an account are shown. With
			// a cookie, schedules without an account or owned by the stored username are shown.
			if (cookie == null ? owner == null : owner == null || owner.equals(UserPrefs.getUsername(activityContext))) {

				String[] startDates = schedule.getScheduleStartDate().split("-");

				int startYearNum = Integer.parseInt(startDates[0]);
				int startMonthNum = Integer.parseInt(startDates[1]);
				int startDateNum = Integer.parseInt(startDates[2]);
				int scheduleTypeID = schedule.getScheduleTypeID();

				// A schedule always shows on its own start date whatever its type. The branches
				// below admit only dates after the start, never dates before it.
				if (startYearNum == selectYearNum && startMonthNum == selectMonthNum && startDateNum == selectDateNum) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(contentIds[0], schedule.getScheduleID() + "");
					map.put(contentIds[1], schedule.getScheduleSubject());
					map.put(contentIds[2],
							schedule.getScheduleStartTime() + "~"
									+ schedule.getScheduleEndTime());
					list.add(map);
				} else {
					// Type 1 shows on every date after its start.
					if ((startYearNum < selectYearNum
							|| (startYearNum == selectYearNum && startMonthNum < selectMonthNum) || (startYearNum == selectYearNum && startMonthNum == selectMonthNum && startDateNum < selectDateNum))
							&& scheduleTypeID == 1) {
						Map<String, String> map = new HashMap<String, String>();
						map.put(contentIds[0], schedule.getScheduleID() + "");
						map.put(contentIds[1], schedule.getScheduleSubject());
						map.put(contentIds[2],
								schedule.getScheduleStartTime() + "~"
										+ schedule.getScheduleEndTime());
						list.add(map);
					} else {
						int selectDayNum = dayOfWeek(selectYearNum,
								selectMonthNum, selectDateNum);
						int startDayNum = dayOfWeek(startYearNum,
								startMonthNum, startDateNum);
						// Type 2 shows on later dates that fall on the same weekday as the start,
						// so a Monday start matches every later Monday.
						if (((startYearNum < selectYearNum
								|| (startYearNum == selectYearNum && startMonthNum < selectMonthNum) || (startYearNum == selectYearNum && startMonthNum == selectMonthNum && startDateNum < selectDateNum)) && selectDayNum == startDayNum)
								&& scheduleTypeID == 2) {
							Map<String, String> map = new HashMap<String, String>();
							map.put(contentIds[0], schedule.getScheduleID() + "");
							map.put(contentIds[1], schedule.getScheduleSubject());
							map.put(contentIds[2],
									schedule.getScheduleStartTime() + "~"
											+ schedule.getScheduleEndTime());
							list.add(map);
						}
						else if (((startYearNum < selectYearNum && startDateNum == selectDateNum) || (startYearNum == selectYearNum && startMonthNum < selectMonthNum && startDateNum == selectDateNum))
								&& scheduleTypeID == 3) {
							Map<String, String> map = new HashMap<String, String>();
							map.put(contentIds[0], schedule.getScheduleID() + "");
							map.put(contentIds[1], schedule.getScheduleSubject());
							map.put(contentIds[2],
									schedule.getScheduleStartTime() + "~"
											+ schedule.getScheduleEndTime());
							list.add(map);
						}
						else if ((startYearNum < selectYearNum && startMonthNum == selectMonthNum && startDateNum == selectDateNum)
								&& scheduleTypeID == 4) {
							Map<String, String> map = new HashMap<String, String>();
							map.put(contentIds[0], schedule.getScheduleID() + "");
							map.put(contentIds[1], schedule.getScheduleSubject());
							map.put(contentIds[2],
									schedule.getScheduleStartTime() + "~"
											+ schedule.getScheduleEndTime());
							list.add(map);
						}
					}
				}
			}
		}

		// contentIds bind in order to item_time, item_subject and item_time_end, so the id, the
		// subject and the start~end range fill those views.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.schedule_list_item, contentIds, new int[] { R.id.item_time,
						R.id.item_subject, R.id.item_time_end });
		ListView listView = (ListView) scheduleContainer.findViewById(R.id.schedule_list);
		listView.setAdapter(adapter);

		Button addschdeule = (Button) scheduleContainer.findViewById(R.id.add_schedule);

		addschdeule.setOnClickListener(new AddScheduleClickListener(this, selectedDate));

		TextView selectedDateText = (TextView) scheduleContainer.findViewById(R.id.selected_date);

		StringBuffer strBuffer = new StringBuffer();
		// The text before the first "." in the selected cell string supplies the day number shown
		// in the heading.
		currentDay = calendarAdapter.getSelectedPosition();
		String dayList = calendarAdapter.getCell(currentDay);
		strBuffer.append(calendarAdapter.getSelectedYear()).append("年").append(
				calendarAdapter.getSelectedMonth()).append("月").append(
				dayList.split("\\.")[0]).append("日");
		selectedDateText.setText(strBuffer.toString());
		listView.setOnItemClickListener(new ScheduleItemClickListener(this, selectedDate));
		return list.size();
	}

	final void createGridView() {
		// 日历表格
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Builds a detached seven-column grid, one column per weekday. Callers insert it into the
		// flipper themselves, and refreshCalendar must follow to give it an adapter.
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setPadding(3, 0, 0, 0);
		gridView.setBackgroundColor(Color.TRANSPARENT);

		gridView.setOnTouchListener(new GestureTouchListener(this));

		gridView.setOnItemClickListener(new CalendarGridClickListener(this));
		gridView.setLayoutParams(param);
	}

	/**
	 * 设置日程提醒闹钟
	 */
	static void setAlarm(CalendarActivity activity, long triggerAtMillis,
			String content, String time, int requestCode) {
		// RTC_WAKEUP fires at the wall-clock time triggerAtMillis and wakes the device,
		// broadcasting to AlarmReceiver with the content and time extras. The same requestCode
		// with this same intent class yields one PendingIntent, so FLAG_UPDATE_CURRENT replaces
		// its extras and set replaces the earlier alarm.
		AlarmManager alarmManager = (AlarmManager) activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.putExtra("content", content);
		intent.putExtra("time", time);
		intent.setClass(activity, AlarmReceiver.class);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
				PendingIntent.getBroadcast(activity, requestCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

	final void refreshCalendar() {
		// The grid takes two thirds of the flipper height minus 6 px, split over six rows. For
		// example, a 900 px flipper gives (600 - 6) / 6 = 99 px per cell, so this must run after
		// layout, when the height is known.
		CalendarAdapter.cellHeight = (viewFlipper.getHeight() * 2 / 3 - 6) / 6;

		// The schedule list gets the bottom third, which is 300 px in that example.
		FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, viewFlipper.getHeight() / 3);

		container.gravity = Gravity.BOTTOM;
		scheduleContainer.setLayoutParams(container);
		getResources();
		// A new adapter is built on every refresh, and loadMonthSchedules and showHeader read the
		// selected date from it, so both must run after this.
		calendarAdapter = new CalendarAdapter(this, pageOffsetX,
				pageOffsetY, year, month);
		gridView.setAdapter(calendarAdapter);

		loadMonthSchedules();
	}

	/**
	 * 加载日程
	 */
	final int loadMonthSchedules() {
		// Asks the DAO for schedule ids by the adapter's selected year, month and day;
		// loadSchedules then filters them.
		String[] ids = scheduleDao.getScheduleIdsByDate(
				Integer.parseInt(calendarAdapter.getSelectedYear()),
				Integer.parseInt(calendarAdapter.getSelectedMonth()),
				Integer.parseInt(calendarAdapter.getSelectedDay()));

		String selectedWeekday = null;
		// Grid position modulo 7 gives the column, and column 0 is Sunday, so position 10 gives 3,
		// Wednesday.
		switch (calendarAdapter.getSelectedPosition() % 7) {
		case 0:
			selectedWeekday = "星期日";
			break;
		case 1:
			selectedWeekday = "星期一";
			break;
		case 2:
			selectedWeekday = "星期二";
			break;
		case 3:
			selectedWeekday = "星期三";
			break;
		case 4:
			selectedWeekday = "星期四";
			break;
		case 5:
			selectedWeekday = "星期五";
			break;
		case 6:
			selectedWeekday = "星期六";
			break;
		}
		
		selectedDate = new ArrayList<String>();
		selectedDate.add(calendarAdapter.getSelectedYear());
		selectedDate.add(calendarAdapter.getSelectedMonth());
		selectedDate.add(calendarAdapter.getSelectedDay());
		selectedDate.add(selectedWeekday);

		// Returns the number of schedules listed for the selected day.
		return loadSchedules(ids, selectedDate);
	}

	/**
	 * 当前日期显示
	 */
	public final void showHeader(TextView title) {
		// Builds the year and month, then a leap-month segment only when getLunarDay returns
		// non-empty text, then the ganzhi and zodiac year.
		StringBuffer string = new StringBuffer();
		string.append(calendarAdapter.getSelectedYear()).append("年").append(
				calendarAdapter.getSelectedMonth()).append("月\t");
		if (!calendarAdapter.getLunarDay().equals("") && calendarAdapter.getLunarDay() != null) {
			string.append("闰").append(calendarAdapter.getLunarDay()).append("月\t");
		}
		string.append(calendarAdapter.getGanzhi()).append("年(").append(
				calendarAdapter.getZodiac()).append("年)");

		title.setText(string);
		title.setTypeface(Typeface.DEFAULT_BOLD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Only a successful result, such as from the schedule list
		// opened with request code 0, rebuilds the adapter and reloads the day's schedules.
		if (resultCode == -1) {
			refreshCalendar();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 手势识别初始化
		gestureDetector = new GestureDetector(this);
		// 获取页面显示容器
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		scheduleContainer = this.findViewById(R.id.schedule_container);
		viewFlipper.setBackgroundColor(Color.TRANSPARENT);
		// The flipper is emptied, and onCreate adds no grid to it.
		viewFlipper.removeAllViews();

		titleView = (TextView) this.findViewById(R.id.title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids Menu.FIRST to Menu.FIRST + 3 are matched in onMenuItemSelected as today, jump,
		// schedules and sync.
		menu.add(Menu.NONE, Menu.FIRST, 1, "今天");
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, "跳转");
		menu.add(Menu.NONE, Menu.FIRST + 2, 3, "日程");
		menu.add(Menu.NONE, Menu.FIRST + 3, 4, "同步");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 移动超过120像素
		int distance = 120;
		// Horizontal movement is checked first, so a diagonal fling past 120 px on both axes turns
		// the page sideways. Each branch fills a new grid, inserts it at index 1 behind the shown
		// one, animates to it and removes the old grid at index 0, leaving one child.
		boolean scrolled = false;
		// The finger moved left, so offset X goes up and the push-left animations play.
		if (e1.getX() - e2.getX() > distance) {
			createGridView();
			pageOffsetX++;
			refreshCalendar();
			showHeader(titleView);
			viewFlipper.addView(gridView, 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			viewFlipper.showNext();
			viewFlipper.removeViewAt(0);
			scrolled = true;
		} else if (e1.getX() - e2.getX() < -distance) {
			createGridView();
			pageOffsetX--;
			refreshCalendar();
			showHeader(titleView);
			viewFlipper.addView(gridView, 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(0);
			scrolled = true;
		} else if (e1.getY() - e2.getY() > distance) {
			createGridView();
			pageOffsetY++;
			refreshCalendar();
			showHeader(titleView);
			viewFlipper.addView(gridView, 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_down_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_down_out));
			viewFlipper.showNext();
			viewFlipper.removeViewAt(0);
			scrolled = true;
		} else if (e1.getY() - e2.getY() < -distance)  {
			createGridView();
			pageOffsetY--;
			refreshCalendar();
			showHeader(titleView);
			viewFlipper.addView(gridView, 1);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_up_out));
			viewFlipper.showPrevious();
			viewFlipper.removeViewAt(0);
			scrolled = true;
		}
		
		// True only when a page change consumed the fling.
		return scrolled;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST:
			// The old offsets are kept to choose the animation direction after both are reset to 0
			// and the date returns to today.
			int xoff = pageOffsetX;
			int yoff = pageOffsetY;
			pageOffsetX = 0;
			pageOffsetY = 0;

			createGridView();
			year = Integer.parseInt(today.split("-")[0]);
			month = Integer.parseInt(today.split("-")[1]);
			day = Integer.parseInt(today.split("-")[2]);

			refreshCalendar();
			showHeader(titleView);
			viewFlipper.addView(gridView, 1);
			// 显示动画
			if (xoff != 0 || yoff != 0) {
				// Slides forward when Y was positive, or when Y was 0 and X positive; otherwise it
				// slides backward, so X = -2, Y = 0 uses the push-right animations with
				// showPrevious. When both offsets were already 0, the grid is swapped with no
				// animation.
				if (yoff == 0 && xoff > 0 || yoff > 0) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					viewFlipper.showNext();
				} else {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_in));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_right_out));
					viewFlipper.showPrevious();
				}
			}
			viewFlipper.removeViewAt(0);

			break;
		case Menu.FIRST + 1:
			// DatePickerDialog months are zero-based, hence month - 1.
			new DatePickerDialog(
					this,
					new JumpDateListener(this),
					year, month - 1, day).show();
			break;
		case Menu.FIRST + 2:
			Intent lIntent = new Intent();
			lIntent.setClass(this, ScheduleAllActivity.class);
			// Request code 0; the result comes back through onActivityResult.
			startActivityForResult(lIntent, 0);
			break;
		case Menu.FIRST + 3:
			// true forces a month-wide sync.
			startLoad(true);
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		// Starts LayoutReadyTask on a worker thread only on this instance's first resume.
		if (needsLoad) {
			needsLoad = false;

			resumeThread = new Thread(new LayoutReadyTask(this));
			resumeThread.start();
		}

		super.onResume();
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity feed the gesture detector, which calls back onFling and
		// the other listener methods.
		return gestureDetector.onTouchEvent(event);
	}



	/**
	 * These hold the most recent threads; each start replaces the reference.
	 */
	Thread resumeThread = null;

	Thread loadThread = null;

	/**
	 * 开始同步日程
	 */
	final void startLoad(boolean synAll) {
		// Without a login URL, no sync runs.
		if (AppConfig.loginUrl != null) {
			String method = "";
			if (synAll) {
				method = "month";
			} else {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(this);
				String beforeDate = settings.getString("currentDate", "");
				// The stored currentDate makes the first non-forced sync on a new day a month sync
				// and later ones that day day syncs. commit writes synchronously before the thread
				// starts.
				if (beforeDate.equals(today)) {
					method = "day";
				} else {
					method = "month";
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("currentDate", today);
					editor.commit();
				}

			}
			// The sync runs on its own thread with the chosen method, "month" or "day".
			loadThread = new Thread(new ScheduleSyncTask(this, method));
			loadThread.start();
		}

	}

	/**
	 * Created with the instance, before onCreate runs.
	 */
	Handler uiHandler = new CalendarHandler(this);
}
