/*
 * Dialog callback that removes the activity's timer task from its handler and then finishes the
 * activity.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class TimeoutFinishListener implements DialogCallback {

	final ExamPaperActivity activity;

	TimeoutFinishListener(ExamPaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAction() {
		activity.handler.removeCallbacks(activity.timerTask);
		activity.finish();
	}
	
}
