/*
 * Keeps the download list in step with progress broadcasts. When the progress extra is 100, the
 * task at the sent index is moved from the static active list to the front of the finished list
 * and group 1 is expanded. A broadcast with no extras makes the activity call reloadDownloads, and
 * every broadcast ends with a list redraw.
 */
package lorvilix.esion.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class DownloadProgressReceiver extends BroadcastReceiver
{
	final DownloadListActivity activity;
	
	DownloadProgressReceiver(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	public final void onReceive(Context context, Intent intent) 
	{
		Bundle extras = intent.getExtras();
		
		if (extras != null) {
			int progress = extras.getInt("progress");
			if (progress == 100) {
				int index = extras.getInt("index");
				
				// The index is the task's place in activeDownloads when the broadcast was sent;
				// get runs before remove so that same task is the one moved.
				DownloadTask downloadTask = DownloadListActivity.activeDownloads.get(index);
				DownloadListActivity.activeDownloads.remove(index);
				activity.finishedDownloads.addFirst(downloadTask);
				activity.listView.expandGroup(1);
			}
		}
		else {
			activity.reloadDownloads();
		}
		activity.adapter.notifyDataSetChanged();
	}
}
