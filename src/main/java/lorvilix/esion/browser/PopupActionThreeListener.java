/*
 * Handles a popup item: dismisses the popup window, then opens the activity's rename dialog with
 * the stored file name and list position.
 */
package lorvilix.esion.browser;

import android.view.View;
import android.widget.PopupWindow;

final class PopupActionThreeListener implements View.OnClickListener
{
	final DownloadListActivity activity;
	private final PopupWindow popupWindow;
	private final String fileName;
	private final int position;
	
	PopupActionThreeListener(DownloadListActivity activity, PopupWindow popupWindow, String fileName, int position) {
		this.activity = activity;
		this.popupWindow = popupWindow;
		this.fileName = fileName;
		this.position = position;
	}
	
	public final void onClick(View view)
	{
		popupWindow.dismiss();
		DownloadListActivity.openRenameDialog(activity, fileName, position);
	}
}
