/*
 * Dismisses the audio dialog on click; its dismiss listener then stops playback and releases the
 * player.
 */
package lorvilix.esion.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final LocalAudioDialog dialog;

	CloseClickListener(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
