package com.lorvilix.fdmail.fragment;

import android.view.View;

/**
 * Click handler of the list's footer: loads the next page; the clicked view is ignored.
 */
final class MailListSearchClickListener implements View.OnClickListener {
	
	final MailListFragment fragment;
	
	MailListSearchClickListener(MailListFragment f) {
		fragment = f;
	}
	
	public final void onClick(View v) {
		fragment.loadMore();
	}

}
