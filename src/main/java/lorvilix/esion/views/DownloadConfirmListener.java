/*
 * Confirm handler for the download dialog built by WebDownloadListener. It makes the typed file
 * name unique in AppConfig.downloadDir and chooses a MIME type from the extension. It then saves
 * and starts the DownloadTask, puts it first in DownloadListActivity.activeDownloads and opens the
 * download list. Last, inside a HomeActivity, it moves the web view back a page, or passes it to
 * openWebViewInNewWindow when there is no history.
 */
package lorvilix.esion.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import lorvilix.esion.browser.DownloadListActivity;
import lorvilix.esion.browser.DownloadListFilePickerActivity;
import lorvilix.esion.browser.DownloadTask;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.image.FileNameUtil;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final WebDownloadListener downloadListener;
	private final EditText input;
	private final DownloadTask downloadTask;
	private final String defaultMimeType;

	DownloadConfirmListener(WebDownloadListener downloadListener,
			EditText editText, DownloadTask downloadTask, String defaultMimeType) {
		this.downloadListener = downloadListener;
		this.input = editText;
		this.downloadTask = downloadTask;
		this.defaultMimeType = defaultMimeType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String strFileName = this.input.getText().toString().trim();
		// The name is made unique again because the user may have edited the suggested one.
		String trueFileName = FileNameUtil.uniqueFileName(AppConfig.downloadDir, strFileName);
		downloadTask.setFileName(trueFileName);

		// Text after the last dot; with no dot, lastIndexOf gives -1 and substring(0) returns the
		// whole name.
		String mimeType = trueFileName.substring(trueFileName.lastIndexOf(".") + 1);
		String mimeType2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);

		// Uses the MIME type the server reported when MimeTypeMap does not know the extension.
		if (mimeType2 == null) {
			this.downloadTask.setMimeType(defaultMimeType);
		} else {
			this.downloadTask.setMimeType(mimeType2);
		}

		downloadTask.saveToDatabase();
		downloadTask.start2();
		DownloadListActivity.activeDownloads.addFirst(this.downloadTask);

		Toast.makeText(this.downloadListener.webView.context, "开始下载...",Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this.downloadListener.webView.context, DownloadListFilePickerActivity.class);
		this.downloadListener.webView.context.startActivity(intent);

		if (this.downloadListener.webView.context instanceof HomeActivity) {
			if (!this.downloadListener.webView.canGoBack()) {
				((HomeActivity) this.downloadListener.webView.context).openWebViewInNewWindow(this.downloadListener.webView);
			} else {
				this.downloadListener.webView.goBack();
			}

		}
	}

}
