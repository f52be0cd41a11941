/*
 * Negative answer of the stop-and-upload prompt; it deletes only the file recordFile points to and
 * touches neither segments nor the recorder.
 */
package lorvilix.esion.dialog;

import android.content.DialogInterface;

/**
 * 不保存录音，直接删除录音文件。
 */
final class DiscardListener implements DialogInterface.OnClickListener {
    DiscardListener(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
        RecordDialog.deleteFile(dialog.recordFile.getAbsolutePath());
	}
}
