/*
 * Click handler that only calls BookmarksListActivity.allowDialogDismiss on the clicked dialog;
 * the stored activity is not read in onClick.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {

	final BookmarksListActivity activity;

	DialogCancelListener(BookmarksListActivity BookmarksListActivity) {
		this.activity = BookmarksListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookmarksListActivity.allowDialogDismiss(dialog);
	}

}
