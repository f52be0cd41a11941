/*
 * Runs on the web view's thread after an upload returns a non-empty response. It reads callFunc
 * and callParam from the JSON in the web view's uploadConfig and calls that page function with the
 * escaped response and callParam. It then starts the next file or, after the last one, shows a
 * completion toast and dismisses the progress dialog. Any exception, such as uploadConfig that
 * does not parse, dismisses the dialog and posts an UploadFailureCallback with the message.
 */
package lorvilix.esion.views;

import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

final class UploadSuccessCallback implements Runnable {
	private final String result;
	private final int index;
	private final ArrayList files;
	final AttachmentUploadWithResultThread uploadThread;

	UploadSuccessCallback(AttachmentUploadWithResultThread uploadThread, String result, int index, ArrayList files) {
		this.uploadThread = uploadThread;
		this.result = result;
		this.index = index;
		this.files = files;
	}

	@Override
	public final void run() {
		try {
			JSONObject json = new JSONObject(uploadThread.webView.uploadConfig);
			// optString gives an empty string for a missing key, so a missing callFunc builds a
			// call with no function name.
			String callFunc = json.optString("callFunc");
			String callParam = json.optString("callParam");

			uploadThread.webView.loadUrl("javascript:" 
										 + callFunc + "('" 
										 + jsString(result) + "','" 
										 + jsString(callParam) + "')");

			// index is the file just uploaded: with 2 files, index 0 starts index 1, and index 1
			// finishes.
			if (this.index < this.files.size() - 1) {
				uploadThread.webView.uploadFiles(this.files, this.index + 1);
			} else {
				Toast toast = Toast.makeText(uploadThread.webView.context, 
						"上传完成\n" + "总共" + this.files.size() 
						+ "个，已上传" + this.files.size() + "个", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				uploadThread.webView.uploadProgressDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();

			uploadThread.webView.uploadProgressDialog.dismiss();
			String msg = "上传附件发生错误：\n" + e.getMessage();
			uploadThread.webView.post(new UploadFailureCallback(this, msg));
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
