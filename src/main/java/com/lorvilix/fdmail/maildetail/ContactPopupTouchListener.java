/*
 * Makes the contact popup focusable while a finger is down and non-focusable after it lifts, then
 * refreshes the popup 300 ms later.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.MotionEvent;
import android.view.View;

final class ContactPopupTouchListener implements android.view.View.OnTouchListener {
	final MailReceiverCarbonCopyActivity activity;

	ContactPopupTouchListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Action 0 is ACTION_DOWN and action 1 is ACTION_UP.
		if (motionevent.getAction() == 0) {
			activity.popupWindow.setFocusable(true);
			activity.popupWindow.update();
		} else if (motionevent.getAction() == 1) {
			activity.popupWindow.setFocusable(false);
			view.postDelayed(new ContactPopupUpdateRunnable(this), 300L);
		}
		// Returning false leaves the touch for the view's normal handling.
		return false;
	}
}
