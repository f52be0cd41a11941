/*
 * Click handler that makes the list fragment leave select mode. The clicked view is ignored.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

final class MailListReloadClickListener implements View.OnClickListener {
	
	final MailListFragment fragment;
	
	MailListReloadClickListener(MailListFragment c) {
		fragment = c;
	}

	public final void onClick(View v) {
		fragment.exitSelectMode();
	}

}
