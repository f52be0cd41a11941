/*
 * Clicking the yes view passes the dialog's current playing flag to its callback's onClose.
 */
package lorvilix.esion.dialog;

import android.view.View;

final class CancelClickListener2 implements View.OnClickListener {

	final PlaybackDialog dialog;

	CancelClickListener2(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.callback.onClose(dialog.playing);
	}
}
