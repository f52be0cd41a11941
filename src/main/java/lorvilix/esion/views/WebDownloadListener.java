/*
 * Handles a download started from the web view. It builds a DownloadTask for the URL, makes its
 * file name unique in AppConfig.downloadDir and shows a dialog where the user can edit that name.
 * Nothing is saved or started here: DownloadConfirmListener does that on confirm, falling back to
 * the server's MIME type, and DownloadCancelListener only closes the dialog.
 */
package lorvilix.esion.views;

import android.app.AlertDialog;
import android.webkit.DownloadListener;
import android.widget.EditText;

import lorvilix.esion.browser.DownloadTask;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.image.FileNameUtil;

final class WebDownloadListener implements DownloadListener {
	final TitleBarWebView webView;

	WebDownloadListener(TitleBarWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		DownloadTask downloadTask = new DownloadTask(this.webView.context,url);
		// Fills in the task's file name, which getFileName reads next.
		downloadTask.resolveFileName();

		String strFileName = downloadTask.getFileName();
		String trueFileName = FileNameUtil.uniqueFileName(AppConfig.downloadDir, strFileName);
		downloadTask.setFileName(trueFileName);

		AlertDialog.Builder builder = new AlertDialog.Builder(this.webView.context);
		builder.setTitle("文件下载");

		EditText editText = new EditText(this.webView.context);
		// The field starts with the unique name; DownloadConfirmListener reads the edited text
		// back from it.
		editText.setText(trueFileName);
		editText.setSingleLine(true);
		builder.setView(editText);

		//confirm
		builder.setNegativeButton("确定", new DownloadConfirmListener(this, editText, downloadTask, mimetype));
		//cancel
		builder.setPositiveButton("取消", new DownloadCancelListener(this));
		builder.create().show();
	}
}
