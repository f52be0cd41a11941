/*
 * Hooks the mail list uses to tell its host about edit mode entry and exit, unread count changes
 * and load completion.
 */
package com.lorvilix.fdmail.fragment;

public abstract interface MailListCallback {
	public abstract void onEnterEditMode();

	public abstract void onUnreadCountChanged(int count);

	public abstract void onMailListLoaded();

	public abstract void onExitEditMode();
}
