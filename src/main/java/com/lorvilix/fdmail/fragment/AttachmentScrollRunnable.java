/*
 * Scrolls the attachment fragment's scroll view to its right end when run.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

final class AttachmentScrollRunnable implements Runnable {
	final AttachmentFragment fragment;

	AttachmentScrollRunnable(AttachmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.scrollView.fullScroll(View.FOCUS_RIGHT);
	}
}
