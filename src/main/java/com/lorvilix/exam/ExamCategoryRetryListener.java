/*
 * Click handler for the exam list's empty view after a failed load; a tap requests the list again.
 */
package com.lorvilix.exam;

import android.view.View;

final class ExamCategoryRetryListener implements View.OnClickListener {

	final ExamCategoryActivity activity;

	ExamCategoryRetryListener(ExamCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.requestExams();
	}
}
