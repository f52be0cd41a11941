/*
 * Pauses or resumes the download. Any change cancels the running downloader, and checking starts a
 * new one that resumes from the temp file's current length.
 */
package com.lorvilix.fdmail.download;

import android.widget.CompoundButton;

final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	final DownloadActivity activity;
	
	ToggleListener(DownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if(this.activity.downloader != null) {
			this.activity.downloader.cancel();
		}
		if(isChecked) {
			this.activity.downloader = new FileDownloader(this.activity, this.activity);
			new Thread(this.activity.downloader).start();
		}
	}
}
