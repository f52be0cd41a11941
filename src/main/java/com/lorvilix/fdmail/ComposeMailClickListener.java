/*
 * Opens the mail compose screen for a result with request code 1, then dismisses the options
 * popup, which is held in a static BaseActivity field.
 */
package com.lorvilix.fdmail;

import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.mailcompose.MailComposeActivity;

final class ComposeMailClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ComposeMailClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		/* 写邮件 */
		Intent editIntent = new Intent(activity.context,
				MailComposeActivity.class);
		activity.startActivityForResult(editIntent, 1);
		BaseActivity.optionsPopup.dismiss();
	}
}
