package lorvilix.esion.dialog;

/**
 * Counts elapsed playback seconds on a background thread while the dialog's playing flag is set.
 */
final class ProgressTimer extends Thread {
	
	final LocalAudioDialog dialog;

	ProgressTimer(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		// The flag is checked once per pass, so a pause during the sleep still sends that pass's
		// update.
		while(this.dialog.playing) {
			++this.dialog.position;

			try {
				sleep(1000L);
			} catch (InterruptedException e) {
				;
			}

			this.dialog.progressHandler.sendEmptyMessage(0);
		}

	}
}
