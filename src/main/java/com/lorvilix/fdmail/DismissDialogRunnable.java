/*
 * Dismisses the activity dialog; DismissTimerTask posts it so that the dismissal runs on the UI
 * thread.
 */
package com.lorvilix.fdmail;

final class DismissDialogRunnable implements Runnable {
	final DismissTimerTask owner;

	DismissDialogRunnable(DismissTimerTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.activityDialog.dismiss();
	}
}
