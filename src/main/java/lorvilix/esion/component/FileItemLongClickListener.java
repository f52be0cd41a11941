/*
 * On a long press of a file row, shows a small focusable popup with open, rename and delete
 * actions. Each action gets its own listener, which receives this listener, the popup, the row
 * index, and the row's name or File or both. The adapter field reaches the activity through its
 * own activity field.
 */
package lorvilix.esion.component;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

final class FileItemLongClickListener implements View.OnLongClickListener {
	private final int index;
	private final File file;
	final FileListAdapter activity;
	private final String fileName;

	FileItemLongClickListener(FileListAdapter activity, int index, String fileName, File file) {
		this.activity = activity;
		this.index = index;
		this.fileName = fileName;
		this.file = file;
	}

	@Override
	public final boolean onLongClick(View view) {
		View popupView = this.activity.activity.getLayoutInflater().inflate(R.layout.file_sel_popup, null);
		DisplayMetrics metrics = this.activity.activity.getResources().getDisplayMetrics();
		// The popup is 120 by 160 density-independent pixels, so at density 2.0 it is 240 by 320
		// pixels.
		PopupWindow popup = new PopupWindow(popupView, (int) (120.0F * metrics.density), (int) (160.0F * metrics.density));
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		
		TextView openAction = (TextView) popupView.findViewById(R.id.open_file_text);
		TextView renameAction = (TextView) popupView.findViewById(R.id.rename_file_text);
		TextView deleteAction = (TextView) popupView.findViewById(R.id.delete_file_text);
		
		openAction.setOnClickListener(new PopupFileActionListener(this, popup, index, fileName, file));
		renameAction.setOnClickListener(new PopupRenameListener(this, popup, index, fileName));
		deleteAction.setOnClickListener(new PopupDeleteListener(this, popup, index, file));
		
		// Shifts the popup half the row's width to the right and half its height upward from the
		// row's lower-left corner.
		popup.showAsDropDown(view, (int) (view.getWidth() / 2), -(view.getHeight() / 2));
		// Returns false, so the long press is reported as not consumed.
		return false;
	}
}
