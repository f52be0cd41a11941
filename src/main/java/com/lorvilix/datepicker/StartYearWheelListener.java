/*
 * Listener on the range start-year wheel; it sets the start-day wheel's range from the current
 * start month and the new year, then rewrites the start label. Only February depends on the year,
 * and other months take 31 or 30 days from the shared lists.
 */
package com.lorvilix.datepicker;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class StartYearWheelListener implements OnWheelChangedListener {
	private final List longMonths;
	private final WheelView startDays;
	private final WheelView startMonths;
	private final List shortMonths;
	private final RadioButton switchStartDate;
	private final WheelView startYears;

	StartYearWheelListener(List longMonths, WheelView startMonths, WheelView startDays, List shortMonths, RadioButton switchStartDate, WheelView startYears) {
		this.longMonths = longMonths;
		this.startMonths = startMonths;
		this.startDays = startDays;
		this.shortMonths = shortMonths;
		this.switchStartDate = switchStartDate;
		this.startYears = startYears;
	}

	@Override
	public void onChanged(WheelView wheel, int newValue) {
		// Converts the wheel index to a year with RangeDatePickerDialog.minYear, so index 0 is
		// 1900.
		int year_num = newValue + RangeDatePickerDialog.minYear;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (longMonths.contains(String.valueOf(startMonths.getCurrentItem() + 1))) {
			startDays.setViewAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonths.contains(String.valueOf(startMonths.getCurrentItem() + 1))) {
			startDays.setViewAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Leap rule: 1900 is divisible by 100 but not by 400, so it gets 28 days, while 2000
			// is divisible by 400 and gets 29.
			if ((year_num % 4 == 0 && year_num % 100 != 0)
					|| year_num % 400 == 0)
				startDays.setViewAdapter(new NumericWheelAdapter(1, 29));
			else
				startDays.setViewAdapter(new NumericWheelAdapter(1, 28));
		}

		DecimalFormat df = new DecimalFormat("00");
		// Month and day indexes are shifted by one and padded to two digits, so day index 8 prints
		// as 09.
		switchStartDate.setText("从" + (startYears.getCurrentItem() + RangeDatePickerDialog.minYear) + "-"
				+ df.format(startMonths.getCurrentItem() + 1) + "-"
				+ df.format(startDays.getCurrentItem() + 1));
	}
}
