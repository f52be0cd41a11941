/*
 * Runs the clear-all step once the yes button of the confirmation dialog is pressed. It reaches
 * the activity through the click listener that built it.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class ClearAllConfirmListener implements DialogInterface.OnClickListener
{
	final ClearAllClickListener parent;
	
	ClearAllConfirmListener(ClearAllClickListener listener) {
		this.parent = listener;
	}
	
	// 确认清空
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadListActivity.clearAllDownloads(parent.activity);
	}
}
