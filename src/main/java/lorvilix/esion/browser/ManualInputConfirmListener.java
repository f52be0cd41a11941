/*
 * Returns the typed text to the caller and closes the scanner. It puts the text under "text" in
 * the activity's own launch intent, stops the decode handler and the repeating tick, then sets
 * result code 3 and finishes.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

// 点击手动输入时的确定按钮
final class ManualInputConfirmListener  implements DialogInterface.OnClickListener  {
	final ManualInputClickListener parent;

	ManualInputConfirmListener(ManualInputClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 获取填写的文本信息，之后关闭窗体
		String text = parent.activity.inputText.getText().toString();
		Intent resultIntent = parent.activity.getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		resultIntent.putExtras(bundle);
		// 将要关闭预览处理
		if (parent.activity.handler != null) {
			parent.activity.handler.quit();
		}
		parent.activity.tick.removeCallbacks(parent.activity.tickRunnable);
		// 结果码3，表示用户手动输入了文本
		parent.activity.setResult(3, resultIntent);
		// 关闭窗口
		parent.activity.finish();
	}
}
