/*
 * Toggles an active download when its row is clicked. A running task is paused, any other task is
 * restarted with start2, and the list is redrawn either way.
 */
package lorvilix.esion.browser;

import android.view.View;

final class TaskClickListener implements View.OnClickListener
{
	final DownloadListAdapter adapter;
	private final DownloadTask task;

    TaskClickListener(DownloadListAdapter adapter, DownloadTask task) {
    	this.adapter = adapter;
    	this.task = task;
    }
    
    @Override
	public final void onClick(View view)
    {
    	if (task.isDownloading()) {
			task.pause();
			adapter.activity.adapter.notifyDataSetChanged();
		}
		else {
			task.start2();
			adapter.activity.adapter.notifyDataSetChanged();
		}
    }
}
