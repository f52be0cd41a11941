/*
 * Click handler for the single-date dialog's cancel button; it dismisses the dialog and does not
 * call the date callback.
 */
package com.lorvilix.datepicker;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
	private final WheelDatePickerDialog dialog;

	CancelClickListener(WheelDatePickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
