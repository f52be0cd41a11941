/*
 * Click handler that dismisses the dialog it was given, whichever view inside or outside the
 * dialog was clicked.
 */
package com.lorvilix.fdmail.log;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
	private final Dialog dialog;

	CancelDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}
}
