/*
 * Handles the confirm button of the rename-folder dialog. A non-empty name from the given edit
 * text goes to BrowserDatabase.updateDirName with the stored tag, then the dialog closes and the
 * activity reloads its groups; an empty name sets an error on the field and calls
 * preventDialogDismiss.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import lorvilix.esion.db.BrowserDatabase;

final class BookmarkEditDialogListener implements DialogInterface.OnClickListener {

	final BookmarksListActivity activity;
	private final EditText nameEdit;
	private final String parentDir;

	BookmarkEditDialogListener(
			BookmarksListActivity bookmarksListActivity, EditText dirText, String tag) {
		this.activity = bookmarksListActivity;
		this.nameEdit = dirText;
		this.parentDir = tag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String editName = this.nameEdit.getText().toString();
		if (!editName.equals("")) {
			BrowserDatabase db = new BrowserDatabase(
					this.activity, "browser.db", (byte) 0);
			// The tag passed to the constructor goes in unchanged as the second argument.
			db.updateDirName(editName, this.parentDir);
			db.close();
			dialog.dismiss();
			activity.reloadGroups();
			BookmarksListActivity.allowDialogDismiss(dialog);
		}
		else {
			nameEdit.setError("目录不能为空");
			nameEdit.requestFocus();
			BookmarksListActivity.preventDialogDismiss(dialog);
		}
	}

	
}
