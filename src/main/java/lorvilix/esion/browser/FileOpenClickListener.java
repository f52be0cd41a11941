/*
 * Opens a finished download when its row is clicked. It passes the file under
 * AppConfig.downloadDir and the task's MIME type to the activity's openFile.
 */
package lorvilix.esion.browser;

import android.view.View;

import java.io.File;

import lorvilix.esion.core.AppConfig;

// 当下载完成时，打开文件
final class FileOpenClickListener implements View.OnClickListener
{
	final DownloadListAdapter adapter;
	private final String fileName;
	private final DownloadTask task;
	
	FileOpenClickListener(DownloadListAdapter adapter, String fileName, DownloadTask downloadTask) {
		this.adapter = adapter;
		this.fileName = fileName;
		this.task = downloadTask;
	}
	
	public final void onClick(View view)
	{
		// The name used is the one captured when the row was built, resolved under the download
		// directory.
		File fileToOpen = new File(AppConfig.downloadDir, fileName);
		String mimeType = task.getMimeType();
		DownloadListActivity.openFile(adapter.activity, fileToOpen, mimeType);
	}
}
