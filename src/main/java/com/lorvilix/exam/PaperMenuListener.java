/*
 * Dialog callback that calls the activity's paper-menu click handler, passing it the
 * btn_paper_menu view found in the activity's layout.
 */
package com.lorvilix.exam;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class PaperMenuListener implements DialogCallback {
    
    final ExamPaperActivity activity;

	PaperMenuListener(ExamPaperActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAction() {
        activity.onClickPaperMenu(activity.findViewById(R.id.btn_paper_menu));
    }
    
}
