/*
 * Key listener that closes the bottom menu popup when the menu key is pressed down and consumes
 * that press; every other key event passes through.
 */
package lorvilix.esion.browser;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {
	final HomeActivity activity;

	MenuKeyListener(HomeActivity activityRef) {
		activity = activityRef;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			activity.bottomMenuPopup.dismiss();
			return true;
		}
		return false;
	}
	
}
