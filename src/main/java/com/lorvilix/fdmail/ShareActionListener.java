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
		// Logs out using MyApplication.logoutUrl; nothing is shared here.
		MailActions.logout(activity.context, MyApplication.logoutUrl);
	}
}
