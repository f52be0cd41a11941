package com.lorvilix.fdmail;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.log.MailActions;

final class ShareActionListener implements DialogCallback {
	final BaseActivity activity;

	ShareActionListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		// The positive button of the cookie-failure dialog: logs out, back to the sign-in page.
		MailActions.logout(activity.context, MyApplication.logoutUrl);
	}
}
