/*
 * Dialog button handler that only dismisses the dialog; its stored activity is not used in
 * onClick.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final DownloadListActivity activity;
	
	DismissClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
