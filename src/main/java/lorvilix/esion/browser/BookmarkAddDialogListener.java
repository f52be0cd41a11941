/*
 * Handles the confirm button of the add-folder dialog. It reads the name from the dialog's edit
 * text; a non-empty name is stored through BrowserDatabase.addDir, then the dialog is dismissed
 * and the activity reloads its groups, while an empty name puts an error on the field, keeps focus
 * there and calls preventDialogDismiss.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import lorvilix.esion.db.BrowserDatabase;

final class BookmarkAddDialogListener implements DialogInterface.OnClickListener {

	final BookmarksListActivity activity;
	private final View dialogView;

	BookmarkAddDialogListener(
			BookmarksListActivity bookmarksListActivity, View layout) {
		this.activity = bookmarksListActivity;
		this.dialogView = layout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		EditText dirEdit = (EditText) this.dialogView
				.findViewById(R.id.editText);
		String newDir = dirEdit.getText().toString();
		// Only an exactly empty string is rejected, so a name made only of spaces passes and is
		// stored.
		if (!newDir.equals("")) {
			// Open a database for writing and close it afterwards
			BrowserDatabase db = new BrowserDatabase(this.activity,
					"browser.db", (byte) 0);
			db.addDir(newDir);
			db.close();
			dialog.dismiss();
			this.activity.reloadGroups();
			BookmarksListActivity.allowDialogDismiss(dialog);
		} else {
			dirEdit.setError("目录不能为空");
			dirEdit.requestFocus();
			BookmarksListActivity.preventDialogDismiss(dialog);
		}
	}

}
