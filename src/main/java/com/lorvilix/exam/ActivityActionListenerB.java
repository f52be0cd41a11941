/*
 * Dialog callback that submits the paper through the held exam paper activity, the same as
 * ActivityActionListener.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ActivityActionListenerB implements DialogCallback {
	
	final ExamPaperActivity activity;
	
	ActivityActionListenerB(ExamPaperActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public void onAction() {
		activity.submitPaper();
	}
	
}
