/*
 * Observes seek bar touches without consuming them: returning false lets the bar handle each drag
 * itself.
 */
package lorvilix.esion.dialog;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {

	final PlaybackDialog dialog;

	TouchListener(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View view,
			MotionEvent event) {
		return false;
	}
}
