/*
 * Sets up the activity's recipient editors: it loads the recipients and then registers the
 * activity as the listener on both editors.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class CcInitRunnable implements Runnable {
	final MailReceiverCarbonCopyActivity activity;

	CcInitRunnable(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void run() {
		MailReceiverCarbonCopyActivity.initRecipients(activity);
		// The receiver editor is shown and focused only when the starting intent carries
		// is_receiver set to true; the extra defaults to false.
		if (activity.getIntent().getBooleanExtra("is_receiver", false)) {
			activity.receiverEditor.setVisibility(View.VISIBLE);
			activity.receiverEditor.requestFocus();
		}
		activity.receiverEditor.setListener(activity);
		activity.carbonCopyEditor.setListener(activity);
	}
}
