/*
 * Popup dismiss listener that removes its task from the activity's handler queue when the popup
 * closes, so a queued run of that task is dropped.
 */
package com.lorvilix.exam;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

	final ExamPaperActivity activity;

	private final Runnable dismissTask;

	PopupDismissListener(ExamPaperActivity activity, Runnable dismissTask) {
		this.activity = activity;
		this.dismissTask = dismissTask;
	}

	@Override
	public void onDismiss() {
		activity.handler.removeCallbacks(dismissTask);
	}

}
