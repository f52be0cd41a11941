/*
 * Opens MailActions.openCompose in mode 3 when exactly one mail is selected; zero mails or several
 * mails each get their own notice instead.
 */
package com.lorvilix.fdmail.log;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;

import java.util.List;

final class SingleMailType3Listener implements View.OnClickListener {
	private final List mails;
	private final Context context;

	SingleMailType3Listener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (mails.size() == 0) {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m063).setFirstButton((DialogCallback) null).show();
		} else {
			// The context must be an Activity, because the cast throws ClassCastException for any
			// other Context.
			if (mails.size() == 1) {
				MailEntity mail = (MailEntity) mails.get(0);
				MailActions.openCompose((Activity) context, mail, 3);
			} else {
				// Two or more mails are selected: the m008 notice is shown and nothing is opened.
				new DialogBuilder(context).setTitle("提示")
						.setMessage(R.string.m008).setFirstButton((DialogCallback) null).show();
			}
		}
	}
}
