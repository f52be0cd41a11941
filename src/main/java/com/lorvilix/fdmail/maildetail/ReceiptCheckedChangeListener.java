package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.CompoundButton;

final class ReceiptCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final MailDetailActivity activity;

	ReceiptCheckedChangeListener(MailDetailActivity maildetailactivity) {
		activity = maildetailactivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// Checking shows the recipient list, closes both other panels, clears the two toggles and
		// hides the keyboard. Unchecking only hides the list.
		if (flag) {
			activity.recipientListView.setVisibility(View.VISIBLE);
			activity.attachmentPanel.setVisibility(View.GONE);
			activity.morePanel.setVisibility(View.GONE);
			activity.findViewById(2131230951).setSelected(false);
			activity.findViewById(2131230952).setSelected(false);
			activity.hideKeyboard(activity.inputEditText);
			return;
		} else {
			activity.recipientListView.setVisibility(View.GONE);
			return;
		}
	}
}
