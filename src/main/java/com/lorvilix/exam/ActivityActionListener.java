/*
 * Dialog callback that asks the exam paper activity it was built with to submit the paper when its
 * action fires.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ActivityActionListener implements DialogCallback {
	
	final ExamPaperActivity activity;
	
	ActivityActionListener(ExamPaperActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onAction() {
		activity.submitPaper();
	}
	
}
