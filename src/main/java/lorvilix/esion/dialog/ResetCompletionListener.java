/*
 * Handles completion of playback restarted by play(). Zeroes the seek bar and time label, stops
 * the player, shows the play icon and marks the player unprepared so it reloads.
 */
package lorvilix.esion.dialog;

import android.media.MediaPlayer;

final class ResetCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final LocalAudioDialog dialog;

	ResetCompletionListener(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCompletion(MediaPlayer v) {
		this.dialog.progressBar.setProgress(0);
		this.dialog.currentTimeView.setText("00:00");
		this.dialog.stop();
		this.dialog.playButton.setBackgroundResource(R.drawable.icon_play);
		this.dialog.prepared = false;
	}
}
