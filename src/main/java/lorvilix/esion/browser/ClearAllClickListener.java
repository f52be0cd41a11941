/*
 * Asks for confirmation before every download file is cleared. A click shows a dialog, and only
 * its yes button is given a handler, ClearAllConfirmListener, which does the clearing.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.view.View;

// 清空所有下载文件
final class ClearAllClickListener implements View.OnClickListener
{
	final DownloadListActivity activity;
	
	ClearAllClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		// 显示对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("清空下载文件");
		dialog.setMessage("是否清空所有下载文件");
		dialog.setNegativeButton(R.string.yes, new ClearAllConfirmListener(this));
		// The no button has no listener, so pressing it only closes the dialog.
		dialog.setPositiveButton(R.string.no, null);
		dialog.create().show();
	}
}
