package com.lorvilix.datepicker;

import android.view.View;
import android.widget.RadioGroup;

import com.lorvilix.R;
import com.lorvilix.view.wheelview.WheelView;

/**
 * The Class DateModeCheckListener.
 */
final class DateModeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RangeDatePickerDialog owner;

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
	 * Instantiates a new date mode check listener.
	 *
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
	DateModeCheckListener(RangeDatePickerDialog owner, WheelView yearsWheelViewStart, WheelView monthsWheelViewStart, WheelView daysWheelViewStart, WheelView yearsWheelViewEnd,
			WheelView monthsWheelViewEnd, WheelView daysWheelViewEnd) {
	    this.owner = owner;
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
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.switchStartDate) {
			startYearsWheel.setVisibility(View.VISIBLE);
			startMonthsWheel.setVisibility(View.VISIBLE);
			startDaysWheel.setVisibility(View.VISIBLE);

			endYearsWheel.setVisibility(View.GONE);
			endMonthsWheel.setVisibility(View.GONE);
			endDaysWheel.setVisibility(View.GONE);
		} else {
			startYearsWheel.setVisibility(View.GONE);
			startMonthsWheel.setVisibility(View.GONE);
			startDaysWheel.setVisibility(View.GONE);

			endYearsWheel.setVisibility(View.VISIBLE);
			endMonthsWheel.setVisibility(View.VISIBLE);
			endDaysWheel.setVisibility(View.VISIBLE);
		}
	}
}
