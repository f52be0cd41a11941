/*
 * Scrolls the selected-contacts strip fully to the right; it is posted after a chip is added, so
 * the scroll sees the new width.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.View;

final class ScrollToEndTask implements Runnable {

	final MailAccountActivity activity;

	ScrollToEndTask(MailAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.selectedScroll.fullScroll(View.FOCUS_RIGHT);
	}

}
