/*
 * Confirms the pending JavaScript dialog result when its OK button is clicked, letting the script
 * that opened the dialog continue with a positive answer.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// 侦听Js警告提示框的确定按钮上的鼠标点击事件
final class JsAlertConfirmListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	private final JsResult result;

	JsAlertConfirmListener(BrowserChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) { // 单击的处理
		result.confirm(); // 继续执行JavaScript
	}
}
