/*
 * Touch listener that hides the search field and shows the go button on every touch event, and
 * clears the URL field's focus on press-down; returning false leaves the event to the view's own
 * handling.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class PrimaryInputTouchListener implements
		View.OnTouchListener {
	final HomeActivity activity;

	PrimaryInputTouchListener(HomeActivity activityRef) {
		activity = activityRef;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.urlEdit.clearFocus();
		}
		activity.searchEdit.setVisibility(View.GONE);
		activity.goButton.setVisibility(View.VISIBLE);
		return false;
	}
	
}
