/*
 * Shows the recipient list when the toggle is checked and closes the attachment and more panels.
 * When it is unchecked, it only hides the list.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.R;
import android.view.View;
import android.widget.CompoundButton;

final class ReceiptCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final MailDetailActivity activity;

	ReceiptCheckedChangeListener(MailDetailActivity maildetailactivity) {
		activity = maildetailactivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			activity.recipientListView.setVisibility(View.VISIBLE);
			activity.attachmentPanel.setVisibility(View.GONE);
			activity.morePanel.setVisibility(View.GONE);
			// The selected state of the two panel buttons is cleared to match the hidden panels,
			// and the keyboard is closed.
			activity.findViewById(R.id.detail_more).setSelected(false);
			activity.findViewById(R.id.detail_attach).setSelected(false);
			activity.hideKeyboard(activity.inputEditText);
			return;
		} else {
			activity.recipientListView.setVisibility(View.GONE);
			return;
		}
	}
}
