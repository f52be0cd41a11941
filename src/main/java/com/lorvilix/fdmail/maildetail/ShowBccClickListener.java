/*
 * Shows the carbonCopyEditor and gives it focus, which triggers that editor's focus listener.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class ShowBccClickListener implements android.view.View.OnClickListener {
	final MailReceiverCarbonCopyActivity activity;

	ShowBccClickListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.carbonCopyEditor.setVisibility(View.VISIBLE);
		activity.carbonCopyEditor.requestFocus();
	}
}
