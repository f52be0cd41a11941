/*
 * Applies a pending change to the search popup by calling update(), reaching the activity through
 * the touch listener that posted it.
 */
package com.lorvilix.fdmail.mailaccount;

final class PopupUpdateTask implements Runnable {

	final PopupTouchListener touchListener;

	PopupUpdateTask(PopupTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void run() {
		touchListener.activity.resultPopup.update();
	}
}
