/*
 * Moves focus to the activity's receiverEditor, then adds each given address to it as a
 * comma-terminated token.
 */
package com.lorvilix.fdmail.maildetail;

final class AddRecipientsToToRunnable implements Runnable {
	final MailReceiverCarbonCopyActivity activity;
	private final String[] recipients;

	AddRecipientsToToRunnable(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity, String as[]) {
		activity = mailreceivercarboncopyactivity;
		recipients = as;
	}

	@Override
	public final void run() {
		activity.receiverEditor.requestFocus();
		String as[] = recipients;
		int i = as.length;

		for (int j = 0; j < i; j++) {
			String s = as[j];
			// The check is a plain substring test, so an address is also skipped when it appears
			// inside a longer address already in the editor.
			if (!activity.receiverEditor.getText().toString().contains(s)) {
				activity.receiverEditor.replaceToken((new StringBuilder(String.valueOf(s))).append(",").toString());
			}
		}

	}
}
