/*
 * Forwards a click on a chip's delete icon to MailAccountActivity.onClickRemove, which reads the
 * user from the clicked view's tag.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.View;

final class RemoveContactClickListener implements View.OnClickListener {
	
	final MailAccountActivity activity;

	RemoveContactClickListener(MailAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onClickRemove(v);
	}
}
