/*
 * Button handler that hands the selected mails to MailActions.keepMails, or shows a notice when
 * nothing is selected.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;

import java.util.List;

final class ForwardMailsListener implements View.OnClickListener {

	private final List mails;

	private final Context context;

	ForwardMailsListener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		// An empty selection never reaches keepMails; the user sees the m014 notice instead.
		if (mails.size() == 0) {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m014).setFirstButton((DialogCallback) null).show();
		} else {
			MailActions.keepMails(context, mails);
		}
	}
}
