/*
 * Clicking play/pause only broadcasts playStateChange with code 1; the icon changes later, when
 * ProgressReceiver gets a code 1 broadcast.
 */
package lorvilix.esion.dialog;

import android.content.Intent;
import android.view.View;

final class PauseClickListener implements View.OnClickListener {

	final PlaybackDialog dialog;

	PauseClickListener(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent("playStateChange");
		intent.putExtra("code", 1);
		dialog.context.sendBroadcast(intent);
	}
}
