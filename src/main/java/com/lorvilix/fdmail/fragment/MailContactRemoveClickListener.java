/*
 * Routes a click to the contact fragment's onClickRemove, passing the clicked view along.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

final class MailContactRemoveClickListener implements View.OnClickListener {
	final MailContactListFragment fragment;

	MailContactRemoveClickListener(MailContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View button) {
		fragment.onClickRemove(button);
	}
}
