/*
 * Makes the suggestion popup focusable while a finger is down on it. When the finger lifts, it
 * schedules PopupFocusResetRunnable to drop focus 300 ms later.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
final MailComposeActivity activity;

PopupTouchListener(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final boolean onTouch(View view, MotionEvent event) {
	view.performClick();
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		activity.popupWindow.setFocusable(true);
		// update() is needed for a focusable change to reach a PopupWindow that is already
		// showing.
		activity.popupWindow.update();
		
	} else if (event.getAction() == MotionEvent.ACTION_UP) {
		view.postDelayed(new PopupFocusResetRunnable(this), 300);
		
	}
	// Returning false leaves the event to the view's normal touch handling.
	return false;
}
}
