/*
 * Runs on the UI thread to show one progress value and the text the downloader last stored in the
 * activity.
 */
package com.lorvilix.fdmail.download;

final class ProgressUpdater implements Runnable {

	final FileDownloader downloader;
	private final int progress;
	
	ProgressUpdater( FileDownloader downloader, int progress ) {
		super();
		this.downloader = downloader;
		this.progress = progress;
	}

	@Override
	public final void run() {
		this.downloader.activity.progressBar.setProgress(progress);
		this.downloader.activity.statusView.setText(this.downloader.activity.progressText);
	}
}
