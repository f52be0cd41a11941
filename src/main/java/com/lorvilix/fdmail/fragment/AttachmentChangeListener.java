/*
 * Callbacks for changes to the attachment list: onRemoved is called after a confirmed delete, and
 * onReset covers the attachments being reset.
 */
package com.lorvilix.fdmail.fragment;

public abstract interface AttachmentChangeListener {
	public abstract void onReset();

	public abstract void onRemoved();
}
