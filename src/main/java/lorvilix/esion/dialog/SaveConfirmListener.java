/*
 * Positive answer of the stop-and-upload prompt; submitRecording calls the callback and dismisses
 * before closeMedia stops the recorder.
 */
package lorvilix.esion.dialog;

import android.content.DialogInterface;

/**
 * 确定保存当前录音。
 * <p>
 * 确定回调会将录音返回，并关闭所有录音相关资源。
 */
final class SaveConfirmListener implements DialogInterface.OnClickListener {
	SaveConfirmListener(RecordDialog dialog) {
		this.dialog = dialog;
	}
	final RecordDialog dialog;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.submitRecording();
        dialog.closeMedia();
	}
}
