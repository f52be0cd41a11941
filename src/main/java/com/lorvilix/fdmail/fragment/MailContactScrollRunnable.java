/*
 * Scrolls the contact fragment's scroll view to its right end when run.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

final class MailContactScrollRunnable implements Runnable {
	final MailContactListFragment fragment;

	MailContactScrollRunnable(MailContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
