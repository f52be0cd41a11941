/*
 * Turns a long press on a contact row into entering select mode.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.widget.AdapterView;

final class MailContactItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final MailContactListFragment fragment;

	MailContactItemLongClickListener(MailContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returns true, consuming the press, only when it switched into select mode. In select
		// mode it returns false and the press is not consumed.
		if (!fragment.adapter.isSelectMode()) {
			MailContactListFragment.enterSelectMode(this.fragment);
			return true;
		}
		return false;
	}
}
