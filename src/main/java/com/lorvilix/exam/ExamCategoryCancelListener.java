/*
 * Reloads ExamCategoryActivity's exam list from the database when the upload outcome dialog is
 * cancelled.
 */
package com.lorvilix.exam;

import android.content.DialogInterface;

final class ExamCategoryCancelListener implements DialogInterface.OnCancelListener {

	final ExamCategoryActivity activity;

	ExamCategoryCancelListener(ExamCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.refreshExams();
	}
}
