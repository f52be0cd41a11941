/*
 * Forwards a compound button's new checked state to the fragment's setAllSelected, so checking or
 * unchecking the button applies to the whole selection.
 */
package com.lorvilix.fdmail.fragment;

import android.widget.CompoundButton;

final class MailListCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MailListFragment fragment;

	MailListCheckedListener(MailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		fragment.setAllSelected(checked);
	}
}
