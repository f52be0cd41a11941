/*
 * Handles taps in the receiver menu. Position 0 opens the receiver and carbon copy screen, and
 * every other position runs a mail operation on the current mail.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.log.MailActions;

import java.util.ArrayList;
import java.util.List;

final class ReceiverItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MailDetailActivity activity;

	ReceiverItemClickListener(MailDetailActivity maildetailactivity) {
		activity = maildetailactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (i == 0) {
			activity.onClickReceiverCarbonCopy(view);
			return;
		} else {
			activity.inputEditText.clearFocus();
			List<MailEntity> arraylist = new ArrayList<MailEntity>();
			// The operation handler takes a list, so the single current mail is wrapped in a
			// one-element list.
			arraylist.add(activity.currentMail);
			// The tapped position is passed through as the operation code together with the mail's
			// type.
			MailActions.handleOperationClick(activity.context, arraylist, activity.currentMail, activity.currentMail.getMailType(), i);
			return;
		}
	}
}
