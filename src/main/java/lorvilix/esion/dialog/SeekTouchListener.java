/*
 * Observes touches on the seek bar without consuming them; returning false lets the SeekBar handle
 * dragging itself.
 */
package lorvilix.esion.dialog;

import android.view.MotionEvent;
import android.view.View;

final class SeekTouchListener implements View.OnTouchListener {
	
	final LocalAudioDialog dialog;

	SeekTouchListener(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
