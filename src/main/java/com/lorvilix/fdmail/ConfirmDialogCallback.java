/*
 * Runs when the logout confirmation's first button is pressed: it cancels the activity's
 * notification, then logs out through MailActions with the application's logout URL.
 */
package com.lorvilix.fdmail;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.log.MailActions;

final class ConfirmDialogCallback implements DialogCallback {
	final ConfirmDialogClickListener owner;

	ConfirmDialogCallback(ConfirmDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAction() {
		owner.activity.cancelNotification();
		MailActions.logout(owner.activity.context, MyApplication.logoutUrl);
	}
}
