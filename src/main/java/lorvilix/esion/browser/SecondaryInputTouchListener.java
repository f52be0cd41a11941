/*
 * Touch listener that hides the URL field and shows the go button on every touch event, and clears
 * the search field's focus on press-down; returning false leaves the event to the view's own
 * handling.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class SecondaryInputTouchListener implements View.OnTouchListener {
	final HomeActivity activity;

	SecondaryInputTouchListener(HomeActivity activityParam) {
		activity = activityParam;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.searchEdit.clearFocus();
		}
		activity.urlEdit.setVisibility(View.GONE);
		activity.goButton.setVisibility(View.VISIBLE);
		return false;
	}

}
