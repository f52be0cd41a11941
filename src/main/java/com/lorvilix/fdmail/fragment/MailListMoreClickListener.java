/*
 * Routes a click on this view to the fragment's onClickMore.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

final class MailListMoreClickListener implements View.OnClickListener {
	final MailListFragment fragment;

	MailListMoreClickListener(MailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.onClickMore();
	}
}
