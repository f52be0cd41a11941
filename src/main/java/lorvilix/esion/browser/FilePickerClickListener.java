/*
 * Handles the popup's file-browser item. It dismisses the popup window it was built with, then
 * starts FilePickerActivity with AppConfig.downloadDir in the path extra.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import lorvilix.esion.component.FilePickerActivity;
import lorvilix.esion.core.AppConfig;

// 打开文件浏览器
final class FilePickerClickListener implements View.OnClickListener
{
	final DownloadListActivity activity;
	private final PopupWindow popupWindow;
	
	FilePickerClickListener(DownloadListActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}
	
	public final void onClick(View view)
	{
		popupWindow.dismiss();
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra("path", AppConfig.downloadDir);
		activity.startActivity(intent);
	}
}
