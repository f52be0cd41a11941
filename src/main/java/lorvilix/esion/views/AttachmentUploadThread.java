/*
 * Background thread that sends one attachment through HttpUtil.uploadCancelable, passing the web
 * view's uploadTracker so the upload can be cancelled. A non-empty response is handed to an
 * AttachmentUploadCallback posted to the web view, which gives it to the page and continues with
 * the next file. An IOException or OutOfMemoryError is reported on the UI thread unless the user
 * has cancelled.
 */
package lorvilix.esion.views;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import com.ixretro.util.HttpUtil;

final class AttachmentUploadThread extends Thread {
	private final String url;
	private final Map params;
	private final Map headers;
	private final int index;
	private final ArrayList files;
	final TitleBarWebView webView;

	AttachmentUploadThread(TitleBarWebView webView, String url, Map params, Map headers, int index, ArrayList files) {
		this.webView = webView;
		this.url = url;
		this.params = params;
		this.headers = headers;
		this.index = index;
		this.files = files;
	}

	@Override
	public final void run() {
		super.run();

		// Stays empty when the upload throws, so the block below is skipped and no callback or
		// next upload follows.
		String response = "";
		try {
			response = HttpUtil.uploadCancelable(this.url, this.params, this.headers, webView.uploadTracker);
		} catch (IOException e) {
			e.printStackTrace();
			postFailure("上传附件发生错误：\n" + e.getMessage());
		} catch (OutOfMemoryError e) {
			postFailure("上传附件发生错误：\n" + e.getMessage());
		}

		if (!response.equals("")) {
			try {
				response = new String(response.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// post runs the callback on the view's UI thread, where loadUrl and the dialog are
			// used.
			webView.post(new AttachmentUploadCallback(this, response, this.index, files));
		}
	}

	/**
	 * A failed upload closes the progress dialog and tells the user, as the upload with result does.
	 * One the user cancelled was told already by the dialog's cancel button.
	 */
	private void postFailure(final String msg) {
		// uploadTracker is shared with UploadResultDialogListener, which sets it cancelled when
		// the user stops the upload.
		if (webView.uploadTracker.isCancelled()) {
			return;
		}
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.uploadProgressDialog.dismiss();
				webView.showToast(msg);
			}
		});
	}
}
