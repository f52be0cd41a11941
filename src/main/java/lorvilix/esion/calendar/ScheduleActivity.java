/*
 * Screen for creating, viewing and editing one calendar schedule, plus a static routine that
 * re-arms today's reminder alarms. onCreate fills the date and time buttons from the
 * "scheduleDate" extra. When a "scheduleID" extra is present, it loads that entry read-only, with
 * the save button first acting as an edit trigger. The pickers, onActivityResult and the static
 * nowHour/nowMinute feed shared fields that the save branch of onClick reads. Saving writes
 * through ScheduleDao, stores a reminder item, may start a sync thread, and arms an AlarmManager
 * broadcast to AlarmReceiver keyed by the schedule id, the same key scheduleAlarms and setAlarm
 * use.
 */
package lorvilix.esion.calendar;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.ScheduleDao;
import lorvilix.esion.receivers.AlarmReceiver;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 新增日程界面类
 */
public class ScheduleActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * DAO bound to this activity as its context; used for loading, inserting, updating and saving
	 * tag dates.
	 */
	ScheduleDao scheduleDao = new ScheduleDao(this);
	/**
	 * Entry shown on screen; loaded in onCreate when a scheduleID extra is given, otherwise
	 * created fresh on save.
	 */
	ScheduleVO schedule=null;
	/**
	 * Grows with each addReminder call, and the whole list is handed to saveTagDates every time,
	 * so items from earlier saves in this instance are passed again.
	 */
	private ArrayList<ScheduleItem> reminders = new ArrayList<ScheduleItem>();
	// 主题编辑框
	EditText subjectEdit;
	// 开始日期按钮
	Button startDateButton;
	// 开始时间按钮
	Button startTimeButton;
	// 结束日期按钮
	Button endDateButton;
	// 结束时间按钮
	Button endTimeButton;
	// 全天勾
	CheckBox allDayCheck;
	// 提醒下选框
	Spinner remindSpinner;
	// 类型下选框
	Spinner typeSpinner;
	// 位置编辑框
	EditText locationEdit;
	// 描述编辑框
	EditText descriptionEdit;
	// 返回按钮
	Button backButton;
	// 保存按钮
	Button saveButton;
	Button deleteButton;
	// 标题
	TextView titleView;

	/**
	 * Static, so shared by all instances; holds the "scheduleDate" extra: year, month and day,
	 * plus an optional weekday label at index 3.
	 */
	private static ArrayList<String> dateArgs = null;
	/**
	 * Unpadded date parts that the pickers, addReminder and the alarm time parse; monthValue and
	 * dayValue are set only when the scheduleDate extra is supplied.
	 */
	String yearValue = "";
	String monthValue;
	String dayValue;
	String weekLabel="";
	/**
	 * Zero-padded month and day used only to build the date button text, e.g. "3" becomes "03".
	 */
	private String monthText = "";
	private String dayText = "";
	
	/**
	 * -1 marks a new entry; otherwise this is the id from the intent or from insertSchedule, also
	 * used as the PendingIntent request code.
	 */
	int scheduleId=-1;
	/**
	 * Both are set by onActivityResult from the schType_remind array; remindType is an index into
	 * remindMinutes.
	 */
	int scheduleType = 0;// 日程类型
	int remindType = 0;// 提醒类型

	/**
	 * Static start hour and minute: first the current time, then the loaded entry's start time;
	 * they seed the time pickers and the alarm time on save.
	 */
	static int nowHour = -1;
	static int nowMinute = -1;
	int spareIndex = 0;
	/**
	 * Chooses updateSchedule over insertSchedule on save and decides the flag passed to
	 * saveTagDates (true when not editing).
	 */
	boolean isEditing=false;
	// 提前提醒的分钟数（下标11以后为小时数）
	static int remindMinutes[] = { 0, 1, 5, 10, 15, 20, 25, 30, 35, 40, 45, 1,
			2, 3, 12 };

	/**
	 * Builds one ScheduleItem from the date parts, the type and the schedule id, and adds the
	 * username as content only when a mail cookie exists. It then appends the item and saves the
	 * whole list.
	 */
	private void addReminder(int type, String addYear, String addMonth,
			String addDay, int id) {

		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(
				"yyyy-M-d");
		String dateStr = addYear + "-" + addMonth + "-" + addDay;
		Date date = null;
		Calendar cal = Calendar.getInstance();
		// A parse failure is only logged, and cal keeps the current time.
		try {
			date = simpleDateTimeFormat.parse(dateStr);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ScheduleItem item = new ScheduleItem();
		item.setMonth(Integer.parseInt(addYear));
		item.setYear(Integer.parseInt(addMonth));
		item.setDay(Integer.parseInt(addDay));
		item.setHour(id);
		item.setType(type);
		if(MailCookieStore.getMailCookie(activityContext)!=null)
			item.setContent(UserPrefs.getUsername(activityContext));
		reminders.add(item);

		scheduleDao.saveTagDates(reminders, !isEditing);
	}

	/**
	 * Static, so any Context can call it without an activity. It fetches the schedules matched to
	 * today's date and arms an alarm for each whose repeat rule fires today and whose start time
	 * today is not yet past.
	 */
	public static void scheduleAlarms(Context context) {
		ScheduleDao dao = new ScheduleDao(context);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());

		int y = cal.get(Calendar.YEAR);
		// Calendar months are 0-based; adding 1 matches the unpadded "y-m-d" strings parsed with
		// the yyyy-M-d pattern.
		int m = cal.get(Calendar.MONTH) + 1;
		int d = cal.get(Calendar.DAY_OF_MONTH);

		String ids[] = dao.getScheduleIdsByDate(y, m, d);
		String timeStr = y + "-" + m + "-" + d;
		if (ids != null && ids.length > 0) {
			for (int i = 0; i < ids.length; i++) {
				ScheduleVO s = dao.getSchedule(Integer.parseInt(ids[i]));
				String startTime = s.getScheduleStartTime();
				int remindTypeIndex = s.getRemindID();
				// Turns the reminder index into a lead time: below 11 it is minutes, 11 to 14 it
				// is hours. For example, index 4 gives min=15, hour=0, and index 12 gives hour=2,
				// min=0.
				int min = remindMinutes[remindTypeIndex], hour = 0;
				if (remindTypeIndex < 11) {
					hour = 0;
				} else if (remindTypeIndex < 15) {
					hour = min;
					min = 0;
				} else {
					hour = min = 0;
				}
				String[] splits = s.getScheduleStartDate().split("-");
				int Y = Integer.parseInt(splits[0]);
				int M = Integer.parseInt(splits[1]);
				int D = Integer.parseInt(splits[2]);
				// From the branches below: type 1 fires on any day after the start, type 2 on the
				// same weekday, type 3 on the same day of month in an earlier month, and type 4 on
				// the same month and day in an earlier year.
				int type = s.getScheduleTypeID();
				// 开始日期是否早于今天
				boolean isPast = Y < y || (Y == y && M < m)
						|| (Y == y && M == m && D < d);

				if (Y == y && M == m && D == d) {
					// 今天的日程
					if (parseDateTime(timeStr, startTime) >= cal
							.getTimeInMillis()) {
						setAlarm(context, timeStr, startTime, s, hour, min);
					}
				} else if (isPast && type == 1) {
					if (parseDateTime(timeStr, startTime) >= cal
							.getTimeInMillis()) {
						setAlarm(context, timeStr, startTime, s, hour, min);
					}
				} else {
					// 按日程类型判断今天是否需要提醒
					String weekStr = weekdayName(y, m, d);
					String tstamp = weekdayName(Y, M, D);

					if (isPast && weekStr.equals(tstamp) && type == 2) {
						if (parseDateTime(timeStr, startTime) >= cal
								.getTimeInMillis()) {
							setAlarm(context, timeStr, startTime, s, hour, min);
						}
					} else if ((Y < y && D == d || Y == y && M < m && D == d)
							&& type == 3) {
						if (parseDateTime(timeStr, startTime) >= cal
								.getTimeInMillis()) {
							setAlarm(context, timeStr, startTime, s, hour, min);
						}
					} else if (Y < y && M == m && D == d && type == 4) {
						if (parseDateTime(timeStr, startTime) >= cal
								.getTimeInMillis()) {
							setAlarm(context, timeStr, startTime, s, hour, min);
						}
					}
				}

			}
		}
	}

	/**
	 * 设置闹钟函数
	 */
	private static void setAlarm(Context context, String startDate,
			String startTime, ScheduleVO s, int hour, int min) {
		// Subtracts the lead time from the start time and parses the result on startDate. For
		// example, "09:30" with min=10 becomes "9:20"; the "time" extra then reads "9:20~" plus
		// the end time.
		String endTime = s.getScheduleEndTime();

		String[] timeSplit = startTime.split(":");
		int HH = Integer.parseInt(timeSplit[0]) - hour;
		int MM = Integer.parseInt(timeSplit[1]) - min;
		startTime = HH + ":" + MM;// 提前后的提醒时间
		long targetTime = parseDateTime(startDate, startTime);
		String content = s.getScheduleSubject();
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.putExtra("content", content);
		intent.putExtra("time", startTime + "~" + endTime);
		intent.setClass(context, AlarmReceiver.class);
		// The request code is the schedule id, and with FLAG_UPDATE_CURRENT a second alarm for the
		// same schedule replaces the first instead of adding one.
		PendingIntent alarmPi = PendingIntent.getBroadcast(context,
				s.getScheduleID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, targetTime, alarmPi);
	}

	// 切换到编辑状态
	static void enableEditing(ScheduleActivity activity) {
		// Reverses the read-only state set in onCreate's view mode: re-enables the inputs, hides
		// delete, and restyles the save button.
		activity.subjectEdit.setEnabled(true);
		activity.startDateButton.setEnabled(true);
		activity.startTimeButton.setEnabled(true);
		activity.endDateButton.setEnabled(true);
		activity.endTimeButton.setEnabled(true);
		activity.allDayCheck.setEnabled(true);
		activity.remindSpinner.setEnabled(true);
		activity.typeSpinner.setEnabled(true);
		activity.locationEdit.setEnabled(true);
		activity.descriptionEdit.setEnabled(true);
		activity.titleView.setText("编辑日程");
		activity.deleteButton.setVisibility(View.GONE);
		// The right margin is 20 here versus 0 in view mode, which shifts the button when it
		// switches from edit image to ok image.
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin=20;
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		activity.saveButton.setLayoutParams(params);
		activity.saveButton.setBackgroundResource(R.drawable.ok_btn);
		// Puts the activity back as save listener, replacing ScheduleSubmitClickListener, so the
		// next click saves.
		activity.saveButton.setOnClickListener(activity);
	}

	/**
	 * Runs SaveScheduleTask on a new plain thread only when a mail cookie exists.
	 */
	private void syncSchedule(ScheduleVO schedule) {
		if(MailCookieStore.getMailCookie(activityContext)!=null)
			new Thread(new SaveScheduleTask(this,schedule)).start();
	}

	/**
	 * Appends ":0" seconds and parses with "yyyy-M-d H:m:s". Any failure returns 0, which is
	 * always earlier than now, so callers checking ">= now" skip that entry.
	 */
	private static long parseDateTime(String dateStr, String timeStr) {
		SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(
				"yyyy-M-d H:m:s");
		Date date = null;
		dateStr = dateStr + " " + timeStr + ":0";
		long t = 0;
		try {
			date = simpleDateTimeFormat.parse(dateStr);
			t = date.getTime();
		} catch (Exception e) {

		}
		return t;
	}

	/**
	 * Shifts the 1-based month for Calendar, then maps DAY_OF_WEEK 1 (Sunday) through 7 to Chinese
	 * weekday labels.
	 */
	protected static String weekdayName(int year, int month, int day) {
		Calendar ca = Calendar.getInstance();
		ca.set(year, month - 1, day);
		int tag = ca.get(Calendar.DAY_OF_WEEK);
		String ret = "";
		switch (tag) {
		case 1:
			ret = "星期日";
			break;
		case 2:
			ret = "星期一";
			break;
		case 3:
			ret = "星期二";
			break;
		case 4:
			ret = "星期三";
			break;
		case 5:
			ret = "星期四";
			break;
		case 6:
			ret = "星期五";
			break;
		case 7:
			ret = "星期六";
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * 返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Reads a two-element array: index 0 is the schedule type and index 1 the reminder index.
		// Missing data keeps the current values.
		int selectId[] = data != null ? data.getIntArrayExtra("schType_remind") : null;
		if (selectId != null) {
			scheduleType = selectId[0];
			remindType = selectId[1];
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View source) {

		switch (source.getId()) {
		// Both date pickers open at yearValue/monthValue/dayValue, not at the button text;
		// DatePickerDialog months are 0-based, hence the -1.
		case R.id.sch_edit_startdate_btn:
			// 开始日期选择按钮触发事件
			DatePickerDialog dpDialog = new DatePickerDialog(this,
					new StartDatePickedListener(this),
					Integer.parseInt(yearValue), Integer.parseInt(monthValue) - 1,
					Integer.parseInt(dayValue));
			dpDialog.show();
			break;
		case R.id.sch_edit_endDate_btn:
			// 结束日期选择按钮触发事件
			dpDialog = new DatePickerDialog(this, new EndDatePickedListener(this),
					Integer.parseInt(yearValue), Integer.parseInt(monthValue) - 1,
					Integer.parseInt(dayValue));
			dpDialog.show();
			break;
		// 24-hour pickers seeded from the shared nowHour/nowMinute.
		case R.id.sch_edit_starttime_btn:
			// 开始时间选择按钮触发事件
			TimePickerDialog timeDialog = new TimePickerDialog(this,
					new StartTimePickedListener(this), nowHour, nowMinute, true);
			timeDialog.show();
			break;
		case R.id.sch_edit_endtime_btn:
			// 结束时间选择按钮触发事件
			timeDialog = new TimePickerDialog(this, new EndTimePickedListener(this),
					nowHour, nowMinute, true);
			timeDialog.show();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.sch_edit_save_btn:
			// An empty subject only shows an alert and keeps the screen open.
			if (TextUtils.isEmpty(subjectEdit.getText().toString())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("输入日程").setMessage("日程信息不能为空")
						.setPositiveButton("确认", null).show();
			} else {
				if(!isEditing){
					schedule = new ScheduleVO();
				}
				schedule.setScheduleSubject(subjectEdit.getText().toString());
				// Button text is "yyyy-MM-dd weekday"; splitting on the space keeps the date part.
				schedule.setScheduleStartDate(startDateButton.getText()
						.toString().split(" ")[0]);
				schedule.setScheduleStartTime(startTimeButton.getText()
						.toString());
				schedule.setScheduleEndDate(endDateButton.getText().toString()
						.split(" ")[0]);
				schedule.setScheduleEndTime(endTimeButton.getText().toString());
				schedule.setRemindID(remindType);
				schedule.setScheduleTypeID(scheduleType);
				int allEvent = 0;
				if (allDayCheck.isChecked()) {
					allEvent = 1;
				}
				schedule.setAllDayEvent(allEvent);
				schedule.setScheduleLocation(locationEdit.getText().toString());
				schedule.setScheduleDescription(descriptionEdit.getText().toString());
				// The edit path always stores the reminder and syncs; the insert path does so only
				// when insertSchedule returns an id other than -1.
				if(isEditing){
					schedule.setScheduleID(scheduleId);
					scheduleDao.updateSchedule(schedule);
					addReminder(scheduleType, yearValue, monthValue, dayValue,
							scheduleId);
					syncSchedule(schedule);
					setResult(RESULT_OK);
				} else {
					scheduleId = scheduleDao.insertSchedule(schedule);
					if (scheduleId != -1) {
						schedule.setScheduleID(scheduleId);
						addReminder(scheduleType, yearValue, monthValue, dayValue,
								scheduleId);
						syncSchedule(schedule);
						setResult(RESULT_OK);
					}
				}

				// The alarm time comes from the date fields and nowHour/nowMinute, not from the
				// button text.
				AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

				SimpleDateFormat simpleDateTimeFormat = new SimpleDateFormat(
						"yyyy-M-d H:m:s");

				// 获取提醒时间
				int remind = remindType;
				int min = remindMinutes[remind], hour = 0;
				if (remind < 11) {
					hour = 0;
				} else if (remind < 15) {
					hour = min;
					min = 0;
				} else
					hour = min = 0;

				String timeStr;
				// For example, month 3, day 7, nowHour 14, nowMinute 30 and remind index 3 (10
				// minutes) give "-3-7 14:20:0" after the year.
				timeStr = Integer.parseInt(yearValue) + "-"
						+ Integer.parseInt(monthValue) + "-"
						+ Integer.parseInt(dayValue) + " " + (nowHour - hour)
						+ ":" + (nowMinute - min) + ":" + 0;

				Date date = null;
				long t = 0;
				// A parse failure is logged and t stays 0.
				try {
					date = simpleDateTimeFormat.parse(timeStr);
					t = date.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("content", subjectEdit.getText().toString());
				intent.putExtra("time", schedule.getScheduleStartTime() + "~"
						+ schedule.getScheduleEndTime());
				intent.setClass(ScheduleActivity.this, AlarmReceiver.class);
				// The request code scheduleId matches the one setAlarm uses, so a later
				// scheduleAlarms run replaces this alarm.
				PendingIntent alarmPi = PendingIntent.getBroadcast(
						ScheduleActivity.this, scheduleId, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				am.set(AlarmManager.RTC_WAKEUP, t, alarmPi);
				this.finish();
			}
			break;
		case R.id.sch_edit_delete_btn:
			// 弹出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除日程").setMessage("确认删除")
					.setPositiveButton("确认", new ScheduleDeleteConfirmListener(this))
					.setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_edit);
		// 获取各组件对象*****************************************
		titleView = (TextView) findViewById(R.id.tv_tilebar_title);
		subjectEdit = (EditText) findViewById(R.id.input_sub);
		startDateButton = (Button) findViewById(R.id.sch_edit_startdate_btn);
		startTimeButton = (Button) findViewById(R.id.sch_edit_starttime_btn);
		endDateButton = (Button) findViewById(R.id.sch_edit_endDate_btn);
		endTimeButton = (Button) findViewById(R.id.sch_edit_endtime_btn);
		backButton = (Button) findViewById(R.id.btn_back);
		saveButton = (Button) findViewById(R.id.sch_edit_save_btn);
		deleteButton = (Button) findViewById(R.id.sch_edit_delete_btn);
		allDayCheck = (CheckBox) findViewById(R.id.checkbox);
		remindSpinner = (Spinner) findViewById(R.id.input_remind);
		typeSpinner = (Spinner) findViewById(R.id.input_type);
		locationEdit = (EditText) findViewById(R.id.input_loc);
		descriptionEdit = (EditText) findViewById(R.id.edit_des);
		// ****************************************************

		// 注册按钮监听器
		startDateButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		endTimeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// 注册checkbox监听器
		AllDayCheckListener allDayListener = new AllDayCheckListener(this);
		allDayCheck.setOnCheckedChangeListener(allDayListener);
		// 注册spanner监听器
		remindSpinner.setOnItemSelectedListener(new RemindSpinnerListener(this));
		// 设置默认提醒方式
		remindSpinner.setSelection(3);
		typeSpinner.setOnItemSelectedListener(new RepeatSpinnerListener(this));

		// Date.getHours and getMinutes give local time; this becomes the default start time.
		Date curDate = new Date();
		nowHour = curDate.getHours();
		nowMinute = curDate.getMinutes();
		Intent intent = this.getIntent();

		// The extra carries unpadded year, month and day, plus an optional weekday label. A
		// missing index 3 throws, and the catch falls back to weekdayName.
		if (intent.getStringArrayListExtra("scheduleDate") != null) {
			// 设置日期按钮文字
			dateArgs = intent.getStringArrayListExtra("scheduleDate");
			yearValue = dateArgs.get(0);
			monthText = dateArgs.get(1);
			monthValue = monthText;
			if (Integer.parseInt(monthText) < 10)
				monthText = "0" + monthText;
			dayValue = dateArgs.get(2);
			dayText = dateArgs.get(2);
			if (Integer.parseInt(dayText) < 10)
				dayText = "0" + dayText;
			try {
				weekLabel = dateArgs.get(3);
			} catch (Exception e) {
				weekLabel = weekdayName(Integer.parseInt(yearValue),
						Integer.parseInt(monthText), Integer.parseInt(dayText));
			}
			StringBuffer tempBuf = new StringBuffer();
			tempBuf.append(yearValue).append("-").append(monthText).append("-")
					.append(dayText);
			tempBuf.append(" ").append(weekLabel);
			startDateButton.setText(tempBuf.toString());
			endDateButton.setText(tempBuf.toString());
			// 设置开始时间为当前时间，结束时间为一小时后
			String startTimeStr = formatTime(nowHour, nowMinute);
			startTimeButton.setText(startTimeStr);
			// formatTime caps the hour at 23, so at 23:40 the end time equals the start time.
			String endTimeStr = formatTime(nowHour + 1, nowMinute);
			endTimeButton.setText(endTimeStr);
		}
		// Without a scheduleID extra the screen stays in new-entry mode.
		scheduleId=intent.getIntExtra("scheduleID", -1);
		if(scheduleId!=-1){
			// View mode: the date buttons keep the scheduleDate extra text, while
			// nowHour/nowMinute take the stored start time so pickers and the save alarm use it.
			schedule=scheduleDao.getSchedule(scheduleId);
			subjectEdit.setText(schedule.getScheduleSubject());
			String time=schedule.getScheduleStartTime();
			String[] arr=time.split(":");
			nowHour = Integer.parseInt(arr[0]);
			nowMinute  = Integer.parseInt(arr[1]);
			startTimeButton.setText(time);
			time=schedule.getScheduleEndTime();
			arr=time.split(":");
			
			endTimeButton.setText(time);
			
			if(schedule.getAllDayEvent()==1)
				allDayCheck.setChecked(true);
			locationEdit.setText(schedule.getScheduleLocation());
			descriptionEdit.setText(schedule.getScheduleDescription());
			
			if(schedule.getAllDayEvent()==1)
				allDayCheck.setChecked(true);
			subjectEdit.setEnabled(false);
			startDateButton.setEnabled(false);
			startTimeButton.setEnabled(false);
			endDateButton.setEnabled(false);
			endTimeButton.setEnabled(false);
			allDayCheck.setEnabled(false);
			remindSpinner.setEnabled(false);
			typeSpinner.setEnabled(false);
			locationEdit.setEnabled(false);
			descriptionEdit.setEnabled(false);
			titleView.setText("日程详情");
			deleteButton.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin=0;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			saveButton.setLayoutParams(params);
			saveButton.setBackgroundResource(R.drawable.bt_edit);
			// Until enableEditing puts the activity back as listener, a save-button click goes to
			// ScheduleSubmitClickListener.
			saveButton.setOnClickListener(new ScheduleSubmitClickListener(this));
			// Restores the spinners from the stored reminder and type ids.
			remindSpinner.setSelection(schedule.getRemindID());
			typeSpinner.setSelection(schedule.getScheduleTypeID());
		}
	}

	/**
	 * 获取时间
	 */
	static String formatTime(int hourOfDay, int minute) {
		// Caps the hour at 23 and zero-pads both parts, e.g. (9,5) gives "09:05" and (24,30) gives
		// "23:30".
		String timeStr = "";
		if(hourOfDay>23)
			hourOfDay=23;
		String hourStr = String.valueOf(hourOfDay);
		String minuteStr = String.valueOf(minute);
		
		if (hourOfDay < 10)
			hourStr = "0" + hourStr;
		if (minute < 10)
			minuteStr = "0" + minuteStr;
		timeStr = timeStr + hourStr + ":" + minuteStr;
		return timeStr;
	}

}
