/*
 * First-button callback of the cancel prompt: it dismisses, then deletes every segment of a paused
 * take, or otherwise only recordFile.
 */
package lorvilix.esion.dialog;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * 确认后关闭对话框并丢弃当前录音。
 */
final class DiscardConfirmListener implements DialogCallback {
    DiscardConfirmListener(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

	@Override
	public final void onAction() {
    	dialog.dismiss();
        if (dialog.hasSegments) {
        	dialog.deleteSegments();
        }
        else {
            RecordDialog.deleteFile(dialog.recordFile.getAbsolutePath());
        }
	}
}
