/*
 * Seeks the player when the user drags the seek bar.
 */
package lorvilix.esion.dialog;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
	
	final LocalAudioDialog dialog;

	SeekBarListener2(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onProgressChanged(SeekBar v, int progress, boolean fromUser) {
		// Only user moves seek, since setProgress calls from the handler also fire this callback.
		// Progress is in seconds, so 30 seeks to 30000 ms and the timer continues counting from
		// 30.
		if(fromUser) {
			this.dialog.player.seekTo(progress * 1000);
			this.dialog.position = progress;
		}

	}

	public final void onStartTrackingTouch(SeekBar v) {
	}

	public final void onStopTrackingTouch(SeekBar v) {
	}
}
