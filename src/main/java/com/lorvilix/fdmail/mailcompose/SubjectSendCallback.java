/*
 * Dialog action that sets the subject to a default that names the sender, then calls onClickSend
 * again with a null view.
 */
package com.lorvilix.fdmail.mailcompose;

import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.util.UserPrefs;

final class SubjectSendCallback implements DialogCallback {
final MailComposeActivity activity;

SubjectSendCallback(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final void onAction() {
		String psn = activity.accountName;
		// A saved display name is used when present; otherwise the account name appears twice.
		// Example: account "u" with no saved name gives "来自u/u的邮件".
		String name = UserPrefs.getName(activity.context)==null?psn:UserPrefs.getName(activity.context);
		String subject = "来自"+name+"/"+psn+"的邮件";
		activity.subjectEdit.setText(subject);

		activity.onClickSend(null);
}
}
