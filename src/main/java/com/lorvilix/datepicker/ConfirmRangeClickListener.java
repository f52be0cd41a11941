package com.lorvilix.datepicker;

import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lorvilix.view.wheelview.WheelView;

/**
 * The Class ConfirmRangeClickListener.
 */
final class ConfirmRangeClickListener implements View.OnClickListener {
    final RangeDatePickerDialog owner;

	private final RadioButton btnLeft;
	private final RadioButton btnRight;

	/** The start years WheelView */
	private final WheelView startYearsWheel;

	/** The start months WheelView */
	private final WheelView startMonthsWheel;

	/** The start days WheelView */
	private final WheelView startDaysWheel;

	/** The end years WheelView */
	private final WheelView endYearsWheel;

	/** The end months WheelView */
	private final WheelView endMonthsWheel;

	/** The end days WheelView */
	private final WheelView endDaysWheel;
	

	/**
	 * Instantiates a new confirm range click listener.
	 *
	 * @param btnLeft
	 *            the btn left
	 * @param btnRight
	 *            the btn right
	 * @param yearsWheelViewStart
	 *            the years wheel view start
	 * @param monthsWheelViewStart
	 *            the months wheel view start
	 * @param daysWheelViewStart
	 *            the days wheel view start
	 * @param yearsWheelViewEnd
	 *            the years wheel view end
	 * @param monthsWheelViewEnd
	 *            the months wheel view end
	 * @param daysWheelViewEnd
	 *            the days wheel view end
	 */
	ConfirmRangeClickListener(RangeDatePickerDialog owner, RadioButton btnLeft, RadioButton btnRight, WheelView yearsWheelViewStart,
			WheelView monthsWheelViewStart, WheelView daysWheelViewStart, WheelView yearsWheelViewEnd,
			WheelView monthsWheelViewEnd, WheelView daysWheelViewEnd) {
	    this.owner = owner;
		this.btnLeft = btnLeft;
		this.btnRight = btnRight;
		this.startYearsWheel = yearsWheelViewStart;
		this.startMonthsWheel = monthsWheelViewStart;
		this.startDaysWheel = daysWheelViewStart;
		this.endYearsWheel = yearsWheelViewEnd;
		this.endMonthsWheel = monthsWheelViewEnd;
		this.endDaysWheel = daysWheelViewEnd;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		String leftStr = btnLeft.getText().toString();

		if ("\u5230".equals(leftStr) == false) {
			leftStr = leftStr.replace("\u5230", "");

			String rightStr = btnRight.getText().toString();

			rightStr = rightStr.replace("\u4ece", "");

			int i = rightStr.compareTo(leftStr);

			if (i > 0) {
				Toast toast = Toast.makeText(owner.context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT);   
				toast.setGravity(Gravity.CENTER, 0, 0);   
				toast.show();
				return;
			}
		}

		owner.dismiss();
		owner.dateListener.onDateRangeSelected(RangeDatePickerDialog.minYear + startYearsWheel.getCurrentItem(),
				startMonthsWheel.getCurrentItem() + 1, startDaysWheel.getCurrentItem() + 1,
				RangeDatePickerDialog.minYear + endYearsWheel.getCurrentItem(), endMonthsWheel.getCurrentItem() + 1,
				endDaysWheel.getCurrentItem() + 1);
	}
}
