/*
 * Handles two broadcast actions, compared ignoring case: the unread-mail action shows the new-mail
 * dialog with the sent MailEntity and count, and the cookie failure action starts an automatic
 * login.
 */
package com.lorvilix.fdmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.fdmail.entity.MailEntity;

final class MailActionReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	MailActionReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("mail.action.POST_UNREADmAIL".equalsIgnoreCase(action)) {
			MailEntity mailEntity = (MailEntity) intent
					.getSerializableExtra("MailEntity");
			// The count defaults to 1 when the extra is absent.
			int unreadcount = intent.getIntExtra("unreadcount", 1);
			activity.showNewMailDialog(mailEntity, unreadcount);
		} else if ("mail.action.COOKIE_FAILURE".equalsIgnoreCase(action)) {
			activity.autoLogin();
		}
	}
}
