/*
 * On the popup's delete action, dismisses the popup and passes the row index, the file name and
 * the File to FilePickerActivity.showDeleteDialog. The activity is reached through the long-click
 * listener's adapter.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

final class PopupDeleteListener implements View.OnClickListener {
	private final int index;
	private final PopupWindow popup;
	private final File file;
	final FileItemLongClickListener owner;

	PopupDeleteListener(FileItemLongClickListener owner, PopupWindow popup, int index, File file) {
		this.owner = owner;
		this.popup = popup;
		this.index = index;
		this.file = file;
	}

	@Override
	public final void onClick(View view) {
		popup.dismiss();
		FilePickerActivity.showDeleteDialog(owner.activity.activity, index, file.getName(), file);
	}
}
