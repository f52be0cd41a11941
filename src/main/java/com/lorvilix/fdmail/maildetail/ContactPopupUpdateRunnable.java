/*
 * Delayed task that refreshes the popup window so a focusability change made on touch-up takes
 * effect.
 */
package com.lorvilix.fdmail.maildetail;

final class ContactPopupUpdateRunnable implements Runnable {
	final ContactPopupTouchListener parent;

	ContactPopupUpdateRunnable(ContactPopupTouchListener contactpopuptouchlistener) {
		parent = contactpopuptouchlistener;
	}

	@Override
	public final void run() {
		parent.activity.popupWindow.update();
	}
}
