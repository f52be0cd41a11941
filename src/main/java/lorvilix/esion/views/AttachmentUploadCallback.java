/*
 * Runs on the web view's thread after one attachment upload returns. It hands the server response
 * to the page's attachmentPickerCallBack, then either starts the upload of the next file in the
 * list or, after the last file, shows a completion toast and dismisses the progress dialog. The
 * index and file list it carries are how the chain of uploads moves forward one file at a time.
 */
package lorvilix.esion.views;

import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

final class AttachmentUploadCallback implements Runnable {
	private final String result;
	private final int index;
	private final ArrayList files;
	final AttachmentUploadThread uploadThread;

	AttachmentUploadCallback(AttachmentUploadThread uploadThread, String result, int index, ArrayList files) {
		this.uploadThread = uploadThread;
		this.result = result;
		this.index = index;
		this.files = files;
	}

	@Override
	public final void run() {
		// The response goes through jsString so it cannot break out of the single-quoted
		// JavaScript literal.
		uploadThread.webView.loadUrl("javascript:attachmentPickerCallBack('" + jsString(this.result) + "')");

		// index is the file just uploaded: with 3 files, index 0 and 1 go on to the next file and
		// index 2 ends the chain.
		if (this.index < this.files.size() - 1) {
			int next = this.index + 1;
			uploadThread.webView.uploadFiles(this.files, next);
		} else {
			Toast toast = Toast.makeText(
					uploadThread.webView.context,
					"上传完成\n"
					+ "总共" + this.files.size() + "个，已上传" + this.files.size()
							+ "个", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			uploadThread.webView.uploadProgressDialog.dismiss();
		}
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
