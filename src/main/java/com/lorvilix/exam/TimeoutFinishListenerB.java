/*
 * Dialog callback that unqueues the activity's timer task before finishing the activity.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class TimeoutFinishListenerB implements DialogCallback {

	final ExamPaperActivity activity;

	TimeoutFinishListenerB(ExamPaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAction() {
		activity.handler.removeCallbacks(activity.timerTask);
		activity.finish();
	}
	
}
