/*
 * Attached in RecordDialog.onCreate, so every dismissal, whether by a button, cancel or the back
 * key, ends in releaseResources.
 */
package lorvilix.esion.dialog;

import android.content.DialogInterface;

/**
 * 退出时，释放录音或播放资源。
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    DismissListener(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
    	dialog.releaseResources();
	}
}
