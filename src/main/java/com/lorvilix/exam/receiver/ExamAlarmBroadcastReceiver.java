/*
 * Relays an exam countdown alarm by broadcasting ExamConfig.refreshAction, so receivers registered
 * for that action can refresh.
 */
package com.lorvilix.exam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.exam.util.ExamConfig;

/**
 * 收到考试倒计时广播
 */
public class ExamAlarmBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent(ExamConfig.refreshAction));
	}
}
