/*
 * Dialog cancel listener that finishes the exam paper activity whenever the dialog it is attached
 * to is cancelled.
 */
package com.lorvilix.exam;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	final ExamPaperActivity activity;

	FinishOnCancelListener(ExamPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
