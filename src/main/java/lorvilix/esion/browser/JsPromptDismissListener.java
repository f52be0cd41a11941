/*
 * Cancels the pending JavaScript prompt when its dialog is cancelled, so the script's prompt call
 * ends with a cancel result.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsPromptDismissListener implements DialogInterface.OnCancelListener {
	final BrowserChromeClient owner;
	private final JsResult result;

	JsPromptDismissListener(BrowserChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
		// 对话框被取消时，直接取消执行
		result.cancel();
	}
}
