/*
 * Handles the scanner's cancel button. It stops the decode handler when present and the repeating
 * tick, then returns the launch intent with result code 5 and closes the screen.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.view.View;

final class ScannerCancelClickListener  implements View.OnClickListener {
	final ScannerActivity activity;

	ScannerCancelClickListener(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 将要关闭预览处理
		if (this.activity.handler != null) {
			this.activity.handler.quit();
		}
		this.activity.tick.removeCallbacks(this.activity.tickRunnable);
		Intent resultIntent = this.activity.getIntent();
		// 结果码5，表示用户点击了取消按钮
		this.activity.setResult(5, resultIntent);
		// 关闭窗口
		this.activity.finish();
	}
}
