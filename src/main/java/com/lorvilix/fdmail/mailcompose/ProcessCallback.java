/*
 * DialogCallback bound to the compose activity; its action starts sending the current mail and
 * performs no validation of its own.
 */
package com.lorvilix.fdmail.mailcompose;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ProcessCallback implements DialogCallback {
final MailComposeActivity activity;

ProcessCallback(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final void onAction() {
	// Dialog action that runs sendMail.
	activity.sendMail();
}
}
