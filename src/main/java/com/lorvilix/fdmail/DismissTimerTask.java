/*
 * Timer task that fires on the timer's thread and hands the dialog dismissal to the activity's UI
 * thread through DismissDialogRunnable.
 */
package com.lorvilix.fdmail;

import java.util.TimerTask;

final class DismissTimerTask extends TimerTask {
	final BaseActivity activity;

	DismissTimerTask(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new DismissDialogRunnable(this));
	}
}
