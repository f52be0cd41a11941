/*
 * Runs when the playback started by the constructor completes. Restores speaker output, resets the
 * progress display to zero, stops the player and shows the play icon, so the next click reloads
 * the file.
 */
package lorvilix.esion.dialog;

import android.media.MediaPlayer;

final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {
	
	final LocalAudioDialog dialog;

	PlaybackCompletionListener2(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onCompletion(MediaPlayer v) {
		this.dialog.unregisterSensor();
		this.dialog.progressBar.setProgress(0);
		this.dialog.currentTimeView.setText("00:00");
		this.dialog.stop();
		this.dialog.playButton.setBackgroundResource(R.drawable.icon_play);
		this.dialog.prepared = false;
	}
}
