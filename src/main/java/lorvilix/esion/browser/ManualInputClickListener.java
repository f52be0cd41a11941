/*
 * Opens a dialog with a number-only text field, so the user can type a code instead of scanning.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

// 侦听手动输入按钮的单击处理程序
final class ManualInputClickListener  implements View.OnClickListener {
	final ScannerActivity activity;

	ManualInputClickListener(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 显示手动输入对话框
		this.activity.inputText = new EditText(this.activity);
		this.activity.inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(this.activity)
		.setTitle("手动输入")
		.setNegativeButton("确定",
				new ManualInputConfirmListener(this))
				.setPositiveButton("取消", null)
				.setView(this.activity.inputText).show();
	}
}
