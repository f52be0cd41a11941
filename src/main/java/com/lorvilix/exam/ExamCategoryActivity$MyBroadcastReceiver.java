/*
 * Broadcast receiver that reloads ExamCategoryActivity's exam list from the database when an
 * intent with ExamConfig.refreshAction arrives; the activity registers it in onStart and removes
 * it in onStop.
 */
package com.lorvilix.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.exam.util.ExamConfig;

public class ExamCategoryActivity$MyBroadcastReceiver extends BroadcastReceiver {

	final ExamCategoryActivity activity;

	public ExamCategoryActivity$MyBroadcastReceiver(ExamCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action is compared ignoring case, and any other action does nothing.
		if (ExamConfig.refreshAction.equalsIgnoreCase(action)) {
			activity.refreshExams();
		}
	}
}
