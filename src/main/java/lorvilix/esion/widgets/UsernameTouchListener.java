/*
 * Touch handler that switches on the settings screen's spinner mode, so later spinner selections
 * count as the user's.
 */
package lorvilix.esion.widgets;

import android.view.MotionEvent;
import android.view.View;

final class UsernameTouchListener implements View.OnTouchListener {
	final ActivityWidgetLoginConfig config;

	UsernameTouchListener(ActivityWidgetLoginConfig config) {
		this.config = config;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		ActivityWidgetLoginConfig.enableSpinnerMode(config);
		// Returning false leaves the touch unconsumed, so the view still handles it as usual.
		return false;
	}
}
