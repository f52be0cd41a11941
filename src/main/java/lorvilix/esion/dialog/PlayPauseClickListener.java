/*
 * Toggles playback based on the player's real state and swaps the button icon to show the action
 * now available.
 */
package lorvilix.esion.dialog;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
	
	final LocalAudioDialog dialog;

	PlayPauseClickListener(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		if(this.dialog.player.isPlaying()) {
			this.dialog.playButton.setBackgroundResource(R.drawable.icon_play);
			this.dialog.pause();
		} else {
			this.dialog.playButton.setBackgroundResource(R.drawable.icon_pause);
			this.dialog.play();
		}
	}
}
