/*
 * Cancels the pending JavaScript dialog result when its cancel button is clicked, so the blocked
 * script resumes with a cancel answer.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

// 侦听Js警告提示框的取消按钮上的鼠标点击事件
final class JsAlertCancelListener implements DialogInterface.OnClickListener {
	final BrowserChromeClient owner;
	private final JsResult result;

	JsAlertCancelListener(BrowserChromeClient owner, JsResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) { // 单击的处理
		result.cancel(); // 禁止Java的Javascript继续执行警告框方法
	}
}
