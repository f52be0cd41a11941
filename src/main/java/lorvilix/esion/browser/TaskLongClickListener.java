/*
 * A long press on an active row opens the activity's active-task popup at the pressed view, with
 * that row's position and file name. Returning false reports the long press as not consumed.
 */
package lorvilix.esion.browser;

import android.view.View;

// 当下载任务长按时
final class TaskLongClickListener implements View.OnLongClickListener
{
	final DownloadListAdapter adapter;
	private final int position;
	private final String fileName;
	
	TaskLongClickListener(DownloadListAdapter adapter, int position, String fileName) {
		this.adapter = adapter;
		this.position = position;
		this.fileName = fileName;
	}
	
	public final boolean onLongClick(View v)
	{
		DownloadListActivity.showActiveTaskPopup(adapter.activity, v, position, fileName);
		return false;
	}
}
