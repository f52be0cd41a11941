/*
 * Confirms the pending JavaScript prompt when its OK button is clicked; it holds a plain JsResult,
 * so only the confirmation itself is reported back.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// 侦听Js输入框的确定按钮上的鼠标点击事件
final class JsPromptConfirmListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	private final JsResult result;

	JsPromptConfirmListener(BrowserChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// 点确定按钮后，继续执行JavaScript
		result.confirm();
	}
}
