/*
 * Cancels the JavaScript result when the dialog is dismissed without a button, for example by back
 * press, so the script still receives an answer.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// 当JavaScript弹出确认框后，如果该框被取消，则本方法的处理
final class JsAlertDismissListener implements DialogInterface.OnCancelListener {
	final BrowserChromeClient owner;
	private final JsResult result;

	JsAlertDismissListener(BrowserChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
		result.cancel(); // 禁止Java的Javascript继续执行警告框方法
	}
}
