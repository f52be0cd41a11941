/*
 * Turns user drags of the seek bar into playStateChange broadcasts with code 6 and the target
 * position in seekTo.
 */
package lorvilix.esion.dialog;

import android.content.Intent;
import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {

	final PlaybackDialog dialog;

	SeekListener(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		// Drags are ignored while playing is false.
		if (!dialog.playing)
			return;

		// Changes from ProgressReceiver's setProgress are not from the user, so they are not sent
		// back.
		if (fromUser) {
			Intent intent = new Intent("playStateChange");

			intent.putExtra("code", 6);
			intent.putExtra("seekTo", progress);

			dialog.context.sendBroadcast(intent);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
