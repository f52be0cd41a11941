/*
 * After confirmation, deletes an active download's file and removes its task from the shared
 * static activeDownloads list, pausing the task first if it is still running.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DeleteTaskConfirmListener implements DialogInterface.OnClickListener
{
	final DownloadListActivity activity;
	private final String fileName;
	private final int position;
	
	DeleteTaskConfirmListener(DownloadListActivity activity, String fileName, int position) {
		this.activity = activity;
		this.fileName = fileName;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadListActivity.deleteDownloadFile(activity, fileName);
		DownloadTask downloadTask = DownloadListActivity.activeDownloads.get(position);
		// Pausing saves the task's byte counts and cancels its worker before the task leaves the
		// list.
		if (downloadTask.isDownloading()) {
			downloadTask.pause();
		}
		DownloadListActivity.activeDownloads.remove(position);
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
