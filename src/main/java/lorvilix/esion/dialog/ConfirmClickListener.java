/*
 * Handles the picker's confirm button. It closes the dialog, converts each wheel's selected index
 * back into a calendar value, and passes all six values to the dialog's callback.
 */
package lorvilix.esion.dialog;

import android.view.View;

import com.lorvilix.view.wheelview.WheelView;

final class ConfirmClickListener implements View.OnClickListener {
	
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelView secondWheel;
	final DateTimePickerDialog owner;

	ConfirmClickListener(DateTimePickerDialog owner, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, WheelView hourWheel, WheelView minuteWheel, WheelView secondWheel) {
		this.owner = owner;
		this.yearWheel=yearWheel;
		this.monthWheel=monthWheel;
		this.dayWheel=dayWheel;
		this.hourWheel=hourWheel;
		this.minuteWheel=minuteWheel;
		this.secondWheel=secondWheel;
	}

	@Override
	public final void onClick(View arg0) {
		DateTimePickerDialog owner = this.owner;
		owner.dismiss();
		// Indexes are converted back to values. Year adds minYear, so index 124 gives 2024; month
		// and day add 1, so index 0 gives 1. Hour, minute and second indexes equal their values.
		owner.callback.onDateTimeSelected(yearWheel.getCurrentItem() + DateTimePickerDialog.minYear, monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1,
				hourWheel.getCurrentItem(),
				minuteWheel.getCurrentItem(),
				secondWheel.getCurrentItem());
	}
}
