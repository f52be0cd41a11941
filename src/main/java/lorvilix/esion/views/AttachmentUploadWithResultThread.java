/*
 * Background thread for one attachment upload whose result goes to a page function named in the
 * web view's uploadConfig. It calls HttpUtil.uploadCancelable with the shared uploadTracker. It
 * then posts UploadSuccessCallback for a non-empty response, UploadFailedCallback for an empty
 * one, or UploadErrorCallback with the exception message on IOException.
 */
package lorvilix.esion.views;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import com.ixretro.util.HttpUtil;

final class AttachmentUploadWithResultThread extends Thread {
	private final String url;
	private final Map params;
	private final Map headers;
	private final int index;
	private final ArrayList files;
	final TitleBarWebView webView;

	AttachmentUploadWithResultThread(TitleBarWebView webView, String url, Map params, Map headers, int index, ArrayList files) {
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

		String response = "";
		try {
			response = HttpUtil.uploadCancelable(this.url, this.params, this.headers, webView.uploadTracker);
		} catch (IOException e) {
			e.printStackTrace();

			webView.uploadProgressDialog.dismiss();
			String msg = "上传附件发生错误：\n" + e.getMessage();
			webView.post(new UploadErrorCallback(this, msg));
			// Returns so the empty response is not reported a second time as a failed upload
			// below.
			return;
		}

		if (!response.equals("")) {
			try {
				response = new String(response.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			webView.post(new UploadSuccessCallback(this, response, this.index, this.files));
		} else {
			webView.uploadProgressDialog.dismiss();

			webView.post(new UploadFailedCallback(this));
		}
	}
}
