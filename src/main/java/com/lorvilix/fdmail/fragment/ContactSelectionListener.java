/*
 * Callbacks for a contact selection changing and for selection being completed.
 */
package com.lorvilix.fdmail.fragment;

public abstract interface ContactSelectionListener {
	public abstract void onSelectionChanged();

	public abstract void onSelectionDone();
}
