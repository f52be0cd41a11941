/*
 * Treats any touch on the OK view as a click: it performs the view's click and calls the
 * activity's onClickOk.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.MotionEvent;
import android.view.View;

final class OkTouchListener implements android.view.View.OnTouchListener {
	final MailReceiverCarbonCopyActivity activity;

	OkTouchListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		// Every touch event calls this, so down and up each trigger onClickOk.
		view.performClick();
		activity.onClickOk(view);
		return false;
	}
}
