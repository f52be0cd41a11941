/*
 * Marks the download as failed on the UI thread and sets the toggle back to checked.
 */
package com.lorvilix.fdmail.download;

final class ShowFailureTask implements Runnable {

	final DownloadActivity activity;
	
	ShowFailureTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.toggleButton.setChecked(true);
		this.activity.statusView.setText("下载失败");
	}
}
