/*
 * Dialog button handler that stops a multi-file upload. It marks the shared uploadTracker
 * cancelled, shows a toast with the total number of files and the count already uploaded, then
 * closes the dialog.
 */
package lorvilix.esion.views;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;

final class UploadResultDialogListener implements DialogInterface.OnClickListener {
	private final ArrayList files;
	private final int count;
	final TitleBarWebView webView;

	UploadResultDialogListener(TitleBarWebView webView, ArrayList files, int count) {
		this.webView = webView;
		this.files = files;
		this.count = count;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Set first so AttachmentUploadThread skips its error toast for the aborted upload.
		webView.uploadTracker.setCancelled(true);
		Toast toast = Toast.makeText(webView.context, "总共" + this.files.size() + "个，已上传" + this.count + "个", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		dialog.dismiss();
	}
}
