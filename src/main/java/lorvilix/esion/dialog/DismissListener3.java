/*
 * Passes the playing flag to callback.onClose on every dismissal, including back-press or a touch
 * outside, since the dialog cancels on both.
 */
package lorvilix.esion.dialog;

import android.content.DialogInterface;

final class DismissListener3 implements DialogInterface.OnDismissListener {

	final PlaybackDialog dialog;

	DismissListener3(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		dialog.callback.onClose(dialog.playing);
	}
}
