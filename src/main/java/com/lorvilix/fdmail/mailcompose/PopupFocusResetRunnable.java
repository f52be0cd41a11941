/*
 * Runs 300 ms after a touch on the popup ends: it makes the popup non-focusable again and applies
 * the change with update().
 */
package com.lorvilix.fdmail.mailcompose;

final class PopupFocusResetRunnable implements Runnable {
final PopupTouchListener owner;

PopupFocusResetRunnable(PopupTouchListener touchListener) {
	super();
    owner = touchListener;
}

@Override
public final void run() {
	owner.activity.popupWindow.setFocusable(false);
	owner.activity.popupWindow.update();
}
}
