/*
 * Lets the user seek during playback; the start and stop tracking callbacks do nothing.
 */
package lorvilix.esion.dialog;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	SeekBarListener(RecordDialog dialog) {
		this.dialog = dialog;
	}
	final RecordDialog dialog;

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags during playback seek. Progress is in seconds, so 42 seeks to 42000 ms,
        // and playPosition moves with it so the progress thread continues from there.
        if (dialog.player.isPlaying() && fromUser) {
            dialog.playPosition = progress;
            dialog.player.seekTo(progress*1000);
        }
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
