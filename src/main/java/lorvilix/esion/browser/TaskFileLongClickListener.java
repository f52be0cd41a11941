/*
 * A long press on a finished row opens the activity's finished-file popup at the pressed view,
 * with that row's position and file name. Returning false reports the long press as not consumed.
 */
package lorvilix.esion.browser;

import android.view.View;

final class TaskFileLongClickListener implements View.OnLongClickListener
{
	final DownloadListAdapter adapter;
	private final int position;
	private final String fileName;
	
	TaskFileLongClickListener(DownloadListAdapter adapter, int position, String fileName) {
		this.adapter = adapter;
		this.position = position;
		this.fileName = fileName;
	}
	
	public final boolean onLongClick(View view)
	{
		DownloadListActivity.showFinishedFilePopup(adapter.activity, view, position, fileName);
		return false;
	}
}
