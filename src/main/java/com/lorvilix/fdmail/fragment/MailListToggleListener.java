/*
 * Passes the toggled state of a compound button straight to the fragment's setAllSelected.
 */
package com.lorvilix.fdmail.fragment;

import android.widget.CompoundButton;

final class MailListToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MailListFragment fragment;

	MailListToggleListener(MailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		fragment.setAllSelected(checked);
	}
}
