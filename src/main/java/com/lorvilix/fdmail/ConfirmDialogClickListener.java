/*
 * Handles the logout option by showing a two-button dialog with the logout title and exit
 * question, with ConfirmDialogCallback on its first button, then dismisses the static options
 * popup.
 */
package com.lorvilix.fdmail;

import android.view.View;

import com.lorvilix.fdmail.dialog.DialogBuilder;

final class ConfirmDialogClickListener implements View.OnClickListener {
	final BaseActivity activity;

	ConfirmDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new DialogBuilder(activity.context)
				.setTitle(R.string.logout)
				.setMessage(R.string.sure_to_exit)
				.showSecondButton()
				.setFirstButton(new ConfirmDialogCallback(this)).show();
		BaseActivity.optionsPopup.dismiss();
	}
}
