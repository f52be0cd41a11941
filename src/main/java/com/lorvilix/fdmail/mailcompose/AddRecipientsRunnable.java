package com.lorvilix.fdmail.mailcompose;

/**
 * Adds each recipient to the cc field. A trailing comma closes each token.
 */
final class AddRecipientsRunnable implements Runnable {
    final MailComposeActivity activity;
	private final String[] recipients;

    AddRecipientsRunnable(MailComposeActivity activity, String[] recipients) {
        this.activity = activity;
		this.recipients = recipients;
	}

	@Override
	public final void run() {
		activity.ccEditor.requestFocus();

		for (String receiver : recipients) {
			if (!activity.ccEditor.getText().toString().contains(receiver)) {
				activity.ccEditor.replaceToken((receiver + ","));
			}
		}
	}
}
