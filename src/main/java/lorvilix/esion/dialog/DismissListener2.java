/*
 * When the audio dialog is dismissed, ends the progress loop, stops playback and frees the media
 * player.
 */
package lorvilix.esion.dialog;

import android.content.DialogInterface;

final class DismissListener2 implements android.content.DialogInterface.OnDismissListener {
	
	final LocalAudioDialog dialog;

	DismissListener2(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onDismiss(DialogInterface d) {
		// Clearing playing first lets the ProgressTimer loop exit at its next check.
		this.dialog.playing = false;
		this.dialog.stop();
		this.dialog.release();
	}
}
