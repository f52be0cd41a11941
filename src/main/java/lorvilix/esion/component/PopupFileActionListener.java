/*
 * On the popup's open action, dismisses the popup and shows details of the stored File through
 * FilePickerActivity.showFileInfo. The activity is reached through the owning long-click
 * listener's adapter.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

final class PopupFileActionListener implements View.OnClickListener {
	private final int index;
	private final String name;
	private final File file;
	private final PopupWindow popup;
	final FileItemLongClickListener owner;

	PopupFileActionListener(FileItemLongClickListener owner, PopupWindow popup, int index, String name, File file) {
		this.owner = owner;
		this.popup = popup;
		this.index = index;
		this.name = name;
		this.file = file;
	}

	@Override
	public final void onClick(View view) {
		popup.dismiss();
		FilePickerActivity.showFileInfo(owner.activity.activity, file);
	}
}
