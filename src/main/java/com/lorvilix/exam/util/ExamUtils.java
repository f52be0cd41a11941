/*
 * Static helpers for the exam feature. They build tip dialogs, locate a per-user paper file while
 * pruning old papers, format second counts as clock time, schedule wake-up alarms for exam begin
 * and end times, test whether a question has a selected option, and start an ExamLoadTask to
 * upload a result. scheduleExamAlarms filters exams by state and begin time before passing each
 * time string to scheduleAlarm. uploadExamResult requires the passed Context to implement
 * ExamTaskCallback.
 */
package com.lorvilix.exam.util;

import com.lorvilix.exam.R;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import lorvilix.esion.core.AppConfig;

import com.lorvilix.exam.download.ExamLoadTask;
import com.lorvilix.exam.download.ExamTaskCallback;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.entity.ExamQuestion;
import com.lorvilix.exam.entity.ExamQuestionOption;
import com.lorvilix.exam.receiver.ExamAlarmBroadcastReceiver;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.util.TimeFormatter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ExamUtils {

	public static DialogBuilder buildDialogFromResId(Context context, int resId) {

		return buildDialog(context, context.getString(resId));
	}
	
	public static DialogBuilder buildDialog(Context context, String msg) {

		// The dialog has a tip title and a single first button with no callback.
		return new DialogBuilder(context)
				.setTitle(R.string.title_tip)
				.setMessage(msg)
				.setFirstButton((DialogCallback) null);
	}

	/**
	 * Returns rootDir/userId/exam/paper/examId.xml without creating the file. As a side effect it
	 * creates the directory if it is missing, or deletes any paper whose last-modified day differs
	 * from today.
	 */
	public static File examPaperFile(String userId, String examId) {
		
		File file = new File(AppConfig.rootDir + "/" + userId + "/exam/paper");

		if (!file.exists()) {
			file.mkdirs();
		} else {
			File[] files = file.listFiles();
			
			// drop papers that were not downloaded today
			if (files != null && files.length != 0) {
				for (File f : files) {
					// Days are compared as "yyyy-MM-dd" strings, so a file modified at any time
					// today is kept regardless of the hour.
					if (TimeFormatter.formatTime(f.lastModified(), "yyyy-MM-dd")
							.compareTo(TimeFormatter.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"))
							!= 0) {
						f.delete();
					}
				}
			}
		}
		
		return new File(file, examId + ".xml");
	}
	
	private static String padTwoDigits(int value) {
		// Single digits get a leading zero, and larger values are left at full length, so 120
		// stays "120".
		return value > 9 ? value + "" : "0" + value;
	}
	
	/**
	 * Takes a duration in seconds. Example: 3725 gives 1 hour with 125 seconds left, then 2
	 * minutes with 5 seconds left, producing "01:02:05".
	 */
	public static String formatDuration(long duration) {
		
		StringBuffer sb = new StringBuffer();
		
		// in seconds
		
		// hour
		
		int hours = (int) (duration / 3600);
		int eatenTimeInSeconds = (int) (duration - (hours * 3600));
		
		// minute
		
		int minutes = (int) (eatenTimeInSeconds / 60);
		eatenTimeInSeconds = (int) (eatenTimeInSeconds - (minutes * 60));
		
		// second
		
		int seconds = (int) (eatenTimeInSeconds);
		
		sb.append(padTwoDigits(hours)).append(":")
		  .append(padTwoDigits(minutes)).append(":")
		  .append(padTwoDigits(seconds));
		
		return sb.toString();
	}
	
	public static void scheduleExamAlarms(Context context, Exam exam) {
    	
    	// Alarms are set only for exams in FSTATE_NONE that have a begin time. A missing end time
    	// is skipped, and a bad one is just logged by scheduleAlarm.
    	if (exam.getFBeginTime() != null && !exam.getFBeginTime().isEmpty()
				&& exam.getFState() == Exam.FSTATE_NONE) {
			
			scheduleAlarm(context, exam.getFBeginTime());
			if (exam.getFEndtime() != null) {
				scheduleAlarm(context, exam.getFEndtime());
			}
		}
	}
	
	private static void scheduleAlarm(Context context, String time) {
		
		try {
			
			// Parses in the default locale and time zone, and past times are ignored without
			// scheduling anything.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Date timestamp = formatter.parse(time);

			long triggerTime = timestamp.getTime();
			
			if (triggerTime >= System.currentTimeMillis()) {
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				Intent intent = new Intent(context, ExamAlarmBroadcastReceiver.class);
				// The action includes the time because the request code is always 0. Each distinct
				// time gets its own PendingIntent, while a repeated time replaces the earlier
				// alarm through FLAG_UPDATE_CURRENT.
				intent.setAction(ExamConfig.refreshAction + time);
				
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// RTC_WAKEUP fires at wall-clock time and wakes the device, and on newer Android
				// versions set() may deliver late.
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isAnswered(ExamQuestion examQuestion) {
		
		// Returns as soon as any option is selected, and a question with no options counts as
		// unanswered.
		for (ExamQuestionOption examQuestionOption : examQuestion.getItems()) {
			if (examQuestionOption.isSelected()) {
				return true;
			}
		}
		
		return false;
	}
	
	public static void uploadExamResult(Context context, Exam exam) {
		
		ExamLoadTask task = new ExamLoadTask(context, ExamLoadTask.MODE_START);
		// The cast throws ClassCastException if the context does not implement ExamTaskCallback.
		task.setCallback((ExamTaskCallback) context);
		task.disableProgress();
		// Arguments go in the order result first, then exam id, with the progress display
		// disabled.
		task.execute(exam.getFExamResult(), exam.getFCONTESTIDS());
	}
	
}
