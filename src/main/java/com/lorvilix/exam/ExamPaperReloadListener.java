/*
 * Retry action for a paper that failed to load: it starts a new submit-mode ExamLoadTask for the
 * exam's contest ids, and the activity's two-argument onResult then checks and loads the
 * downloaded file.
 */
package com.lorvilix.exam;

import com.lorvilix.exam.download.ExamLoadTask;
import com.lorvilix.fdmail.dialog.DialogCallback;

final class ExamPaperReloadListener implements DialogCallback {

	final ExamPaperActivity activity;

	ExamPaperReloadListener(ExamPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		ExamLoadTask task = new ExamLoadTask(activity.activityContext,
				ExamLoadTask.MODE_SUBMIT);
		task.setCallback(activity);
		task.execute(activity.exam.getFCONTESTIDS());

	}
}
