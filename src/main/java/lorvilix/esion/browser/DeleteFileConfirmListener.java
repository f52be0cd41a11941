/*
 * After confirmation, deletes a finished download's file, removes its entry from the activity's
 * finished list and redraws the list.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DeleteFileConfirmListener implements DialogInterface.OnClickListener
{
	final DownloadListActivity activity;
	private final String fileName;
	private final int position;
	
	DeleteFileConfirmListener(DownloadListActivity activity, String fileName, int position) {
		this.activity = activity;
		this.fileName = fileName;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadListActivity.deleteDownloadFile(activity, fileName);
		// The position was captured when the dialog was built, so it must still point at the same
		// entry in finishedDownloads when this runs.
		activity.finishedDownloads.remove(position);
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
