/*
 * Shows a dialog listing the barcode formats that the scanner supports; the OK button has no
 * listener, so pressing it only closes the dialog.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.view.View;

// 侦听当点击帮助按钮时的处理事件
final class ScanHelpClickListener  implements View.OnClickListener {
	final ScannerActivity activity;

	ScanHelpClickListener(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 显示一个对话框
		new AlertDialog.Builder(this.activity)
		.setTitle("支持编码")
		.setMessage(
				"    AZTEC,  CODABAR, CODE_39, CODE_93, CODE_128, "
						+ "DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417, "
						+ "QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION 等。")
		.setPositiveButton("确定", null).show();
	}
}
