/*
 * Runs when a MediaPlayer finishes a track. It releases the activity's visualizer, hides the wave
 * bar and label, and stops progress updates. In online mode it moves to the next playlist entry
 * or, after the last one, re-enables play; otherwise it resets buttons, time label and seek bar so
 * the recording can be replayed.
 */
package lorvilix.esion.browser;

import android.media.MediaPlayer;
import android.view.View;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioRecordActivity activity;

	PlaybackCompletionListener(AudioRecordActivity audioRecordActivity) {
		this.activity = audioRecordActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer arg0) {
		this.activity.visualizer.release();
		this.activity.barContainer.setVisibility(View.GONE);
		this.activity.waveLabel.setVisibility(View.GONE);
		this.activity.stopProgressUpdates();
		if (this.activity.online) {
			this.activity.index++;
			if (this.activity.index < this.activity.playlist.size()) {
				// The player is reset before playNextTrack so it can take a new data source.
				arg0.reset();
				this.activity.playNextTrack();
			} else {
				this.activity.playButton.setEnabled(true);
				this.activity.pauseButton.setEnabled(false);
				// Example: with 3 tracks, finishing index 2 raises it to 3, which fails the bound,
				// so it is put back to 2, the last valid entry.
				this.activity.index--;
			}
		} else {
			this.activity.playButton.setEnabled(true);
			this.activity.pauseButton.setEnabled(false);
			this.activity.deleteButton.setEnabled(true);

			this.activity.stopProgressUpdates();

			this.activity.elapsedText.setText("00:00");
			this.activity.progressSeek
					.setProgress(this.activity.tapeTime);
			arg0.reset();
		}
	}

}
