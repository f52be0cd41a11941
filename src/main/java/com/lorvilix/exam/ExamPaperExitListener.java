/*
 * Cancel action of the retry dialog: it stops the countdown before finishing, so timerTask is not
 * posted again for a closing activity.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ExamPaperExitListener implements DialogCallback {

	final ExamPaperActivity activity;

	ExamPaperExitListener(ExamPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		activity.handler.removeCallbacks(activity.timerTask);
		activity.finish();
	}
}
