package com.lorvilix.fdmail.mailcompose;

final class RecipientAppendRunnable implements Runnable {
final MailComposeActivity activity;
private final String recipients[];

RecipientAppendRunnable(MailComposeActivity composeActivity, String addresses[]) {
	super();
    activity = composeActivity;
    recipients = addresses;
}

@Override
public final void run() {
	activity.toEditor.requestFocus();
	String names[] = recipients;
	int count = names.length;
	for (int index = 0; index < count; index++) {
		String s = names[index];
		if (activity.toEditor.getText().toString().contains(s))
			continue;
		activity.toEditor.replaceToken(s+",");
	}
}
}
