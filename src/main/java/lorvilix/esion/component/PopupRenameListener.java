/*
 * On the popup's rename action, dismisses the popup and calls FilePickerActivity.showRenameDialog
 * with the stored row index and the entry's current name.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.PopupWindow;

final class PopupRenameListener implements View.OnClickListener {
	private final int index;
	private final String name;
	private final PopupWindow popup;
	final FileItemLongClickListener owner;

	PopupRenameListener(FileItemLongClickListener owner, PopupWindow popup, int index, String name) {
		this.owner = owner;
		this.popup = popup;
		this.index = index;
		this.name = name;
	}

	@Override
	public final void onClick(View view) {
		popup.dismiss();
		FilePickerActivity.showRenameDialog(owner.activity.activity, index, name);
	}
}
