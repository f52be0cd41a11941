/*
 * One-second countdown tick for ExamPaperActivity: it lowers remainingSeconds, shows the new value
 * and posts itself again until the value reaches zero.
 */
package com.lorvilix.exam;

import com.lorvilix.exam.util.ExamUtils;

final class ExamPaperTimerTask implements Runnable {

	final ExamPaperActivity activity;

	ExamPaperTimerTask(ExamPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.remainingSeconds -= 1;
		activity.timerView.setText(ExamUtils
				.formatDuration(activity.remainingSeconds));
		// At exactly zero the timer stops, any retry, load-fail or showing hand-in dialog is
		// closed, and the paper is submitted; starting from 3, the third tick shows 0 and submits.
		if (activity.remainingSeconds == 0) {
			activity.handler.removeCallbacks(activity.timerTask);
			if (activity.retryDialog != null) {
				activity.retryDialog.dismiss();
			}
			if (activity.loadFailDialog != null) {
				activity.loadFailDialog.dismiss();
			}
			if (activity.unansweredHandInDialog != null && activity.unansweredHandInDialog.isShowing()) {
				activity.unansweredHandInDialog.dismiss();
			}
			if (activity.allAnsweredHandInDialog != null && activity.allAnsweredHandInDialog.isShowing()) {
				activity.allAnsweredHandInDialog.dismiss();
			}
			activity.submitPaper();
		} else {
			activity.handler.postDelayed(this, 1000);
		}
	}
}
