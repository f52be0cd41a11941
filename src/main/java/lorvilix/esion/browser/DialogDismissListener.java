/*
 * Button handler that hands the clicked dialog to BookmarksListActivity.allowDialogDismiss and
 * does nothing else; its activity field goes unused here.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	final BookmarksListActivity activity;

	DialogDismissListener(BookmarksListActivity BookmarksListActivity) {
		this.activity = BookmarksListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BookmarksListActivity.allowDialogDismiss(dialog);
	}

}
