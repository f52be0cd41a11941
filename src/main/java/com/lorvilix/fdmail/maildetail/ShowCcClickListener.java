/*
 * Shows the receiverEditor and gives it focus, which triggers that editor's focus listener.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class ShowCcClickListener implements android.view.View.OnClickListener {
	final MailReceiverCarbonCopyActivity activity;

	ShowCcClickListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.receiverEditor.setVisibility(View.VISIBLE);
		activity.receiverEditor.requestFocus();
	}
}
