/*
 * Click listener that closes the dialog it was built with, no matter which view is clicked.
 */
package com.lorvilix.fdmail.log;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	private final Dialog dialog;

	DialogDismissListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
