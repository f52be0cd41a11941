/*
 * Cancel handler for the download dialog that only closes it. The DownloadTask that
 * WebDownloadListener built is never saved or started.
 */
package lorvilix.esion.views;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	final WebDownloadListener downloadListener;

	DownloadCancelListener(WebDownloadListener webDownloadListener) {
		super();
		downloadListener = webDownloadListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
