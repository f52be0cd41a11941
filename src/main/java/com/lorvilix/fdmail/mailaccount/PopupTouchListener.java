/*
 * Changes the search popup's focusability around each touch on its list. The popup becomes
 * focusable, applied at once through update(), while the finger is down, and goes back to
 * non-focusable on release, applied 300 ms later through PopupUpdateTask.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener{
	
	final MailAccountActivity activity;
	PopupTouchListener(MailAccountActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.resultPopup.setFocusable(true);
			activity.resultPopup.update();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.resultPopup.setFocusable(false);
			v.postDelayed(new PopupUpdateTask(this), 300);
		}
		// Returning false leaves the event to the list, so clicks and scrolling still work.
		return false;
	}	
}
