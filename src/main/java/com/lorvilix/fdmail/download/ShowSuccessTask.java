/*
 * Puts the screen in its finished state on the UI thread: progress, status and toggle are hidden,
 * leaving only the button that opens the file.
 */
package com.lorvilix.fdmail.download;

import android.view.View;

final class ShowSuccessTask implements Runnable {
	
	final DownloadActivity activity;

	ShowSuccessTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.progressBar.setProgress(100);
		this.activity.statusView.setText("下载成功");
		this.activity.progressBar.setVisibility(View.GONE);
		this.activity.statusView.setVisibility(View.GONE);
		this.activity.toggleButton.setVisibility(View.GONE);
		this.activity.openButton.setVisibility(View.VISIBLE);
	}
}
