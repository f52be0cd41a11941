/*
 * Unchecks the toggle after a cancel. If it was checked, ToggleListener cancels again and starts
 * nothing.
 */
package com.lorvilix.fdmail.download;

final class ResetToggleTask implements Runnable {

	final DownloadActivity activity;
	
	ResetToggleTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.toggleButton.setChecked(false);
	}
}
