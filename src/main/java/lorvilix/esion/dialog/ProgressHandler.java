/*
 * Shows the elapsed position on the seek bar and time label when the timer sends message 0.
 */
package lorvilix.esion.dialog;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	
	final LocalAudioDialog dialog;

	ProgressHandler(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void handleMessage(Message msg) {
		if(msg.what == 0) {
			// Ticks past the end are ignored; for example, position 126 with duration 125.
			if(this.dialog.position <= this.dialog.duration) {
				this.dialog.progressBar.setProgress(this.dialog.position);
				this.dialog.currentTimeView.setText(LocalAudioDialog.formatTime(this.dialog.position));
			}
		}
	}
}
