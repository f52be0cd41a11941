/*
 * When offline, it shows the network settings prompt. When online, it closes any open network
 * dialog, may start a version check, and then either refreshes the guide pages now or sets a noon
 * alarm. The version check runs only while appReady is true and clears that flag first, so
 * repeated broadcasts start no further check threads. The refresh timing depends on the static
 * HomeActivity.lastGuideCheckTime.
 */
package lorvilix.esion.browser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

// 广播接收程序：检查网络状态，并执行版本和引导页的更新检查
final class DayChangeReceiver extends BroadcastReceiver {
	final HomeActivity activity;

	DayChangeReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, Intent intent) {
		// 检查网络是否可用
		if (this.activity.isNetworkAvailable()) {
			// 如果已经有提示对话框，则将其直接关闭
			if (this.activity.networkDialog != null
					&& this.activity.networkDialog.isShowing()) {
				// 关闭现有的对话框
				this.activity.networkDialog.dismiss();
			}
			if (activity.appReady && !activity.showGuidePage) {
				// 使应用程序准备状态不可用
				activity.appReady = false;
				// 检查是否有新的应用程序更新版本
				VersionCheckThread versionCheckThread = new VersionCheckThread(
						this);
				versionCheckThread.start();
			}
			// 检查当前时间与上次更新的时间
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			// Midnight and noon of today are built by zeroing the minutes and setting the hour;
			// seconds and milliseconds keep their current values.
			long todayTimestamp = calendar.getTimeInMillis();
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			long noonTimestamp = calendar.getTimeInMillis();
			// The refresh runs now if the last check was before midnight, or before noon when it
			// is already past noon; for example, a last check at 09:00 with the time now 13:00
			// triggers it.
			if (HomeActivity.lastGuideCheckTime < todayTimestamp
					|| (HomeActivity.lastGuideCheckTime < noonTimestamp && System
							.currentTimeMillis() > noonTimestamp)) {
				// 更新引导页地址
				new Thread(new UpdateCheckRunnable(this, context)).start();
			} else if (HomeActivity.lastGuideCheckTime < noonTimestamp
					&& System.currentTimeMillis() < noonTimestamp) {
				// Before noon with no alarm yet, one RTC_WAKEUP alarm is set for noon. The null
				// check stops repeated broadcasts from scheduling it again, and
				// FLAG_CANCEL_CURRENT replaces any pending intent that has request code 1.
				if (HomeActivity.guideAlarmIntent == null) {
					// 在中午12点再次唤醒，以更新引导页面
					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					HomeActivity.guideAlarmIntent = PendingIntent.getBroadcast(
							context, 1, new Intent(
									"action.checkForGuidePages"),
							PendingIntent.FLAG_CANCEL_CURRENT);
					alarmManager.set(AlarmManager.RTC_WAKEUP, noonTimestamp,
							HomeActivity.guideAlarmIntent);
				}
			}
		} else {
			// 设置没有网络的提示信息并显示
			HomeActivity.showNetworkSettingsDialog(this.activity);
		}
	}

}
