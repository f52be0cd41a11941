/*
 * Click handler for the dialog's cancel button: it stops the activity's timer when one exists,
 * then dismisses the activity dialog.
 */
package com.lorvilix.fdmail;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final BaseActivity activity;

	CancelClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.timer != null)// 按下取消得时候停止定时
			activity.timer.cancel();
		activity.activityDialog.dismiss();
	}
}
