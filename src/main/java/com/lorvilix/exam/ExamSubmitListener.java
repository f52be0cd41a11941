/*
 * Dialog callback that starts an ExamLoadTask in submit mode for the current exam's FCONTESTIDS.
 * The exam paper activity is registered as the task's callback before the task runs.
 */
package com.lorvilix.exam;

import com.lorvilix.exam.download.ExamLoadTask;
import com.lorvilix.fdmail.dialog.DialogCallback;

final class ExamSubmitListener implements DialogCallback {

	final ExamPaperActivity activity;

	ExamSubmitListener(ExamPaperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAction() {
		ExamLoadTask task = new ExamLoadTask(activity.activityContext, ExamLoadTask.MODE_SUBMIT);
		task.setCallback(activity);
		task.execute(activity.exam.getFCONTESTIDS());
	}
	
}
