/*
 * Click handler for the single-date dialog's confirm button; it closes the dialog and reports the
 * positions of the three wheels as a date.
 */
package com.lorvilix.datepicker;

import android.view.View;

import com.lorvilix.view.wheelview.WheelView;

final class ConfirmClickListener implements android.view.View.OnClickListener {
	private final WheelDatePickerDialog dialog;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	ConfirmClickListener(WheelDatePickerDialog dialog, WheelView yearWheel, WheelView monthWheel,
								WheelView dayWheel) {
		this.dialog = dialog;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// The year is the index plus minYear, so index 100 gives 2000. Month and day are indexes
		// plus one, so the month reported here is 1-based, unlike the zero-based minMonth the
		// dialog takes.
		dialog.dateListener.onDateSet(yearWheel.getCurrentItem() + WheelDatePickerDialog.minYear,
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}
}
