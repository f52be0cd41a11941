/*
 * When the year wheel changes, resets the day wheel's range for the selected month in the new year
 * and rewrites the date label from all three wheels.
 */
package lorvilix.esion.dialog;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class YearChangeListener implements OnWheelChangedListener {
	
	private final List thirtyOneDayMonths;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final List thirtyDayMonths;
	private final RadioButton dateButton;
	private final WheelView yearWheel;
	final DateTimePickerDialog owner;

	YearChangeListener(DateTimePickerDialog owner, List thirtyOneDayMonths, WheelView monthWheel, WheelView dayWheel, List thirtyDayMonths, RadioButton dateButton, WheelView yearWheel) {
		this.owner = owner;
		this.thirtyOneDayMonths=thirtyOneDayMonths;
		this.monthWheel=monthWheel;
		this.dayWheel=dayWheel;
		this.thirtyDayMonths = thirtyDayMonths;
		this.dateButton=dateButton;
		this.yearWheel=yearWheel;
	}

	@Override
	public final void onChanged(WheelView wheel, int index) {
		// index is the new year wheel position; index 124 is 2024.
		int selectedYear = index + DateTimePickerDialog.minYear;
		// Only February depends on the year. Switching from 2024 to 2023 with month index 1
		// shrinks the range from 29 to 28 days, while other months keep 30 or 31.
		if(thirtyOneDayMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 31));
		} else if(thirtyDayMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 30));
		} else if(((selectedYear % 4) == 0 && (selectedYear % 100) != 0)
				|| (selectedYear % 400) == 0) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 29));
		} else {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
		}

		// 设置选择的日期
		StringBuilder str = new StringBuilder();

		// The label rereads the year wheel rather than using selectedYear, and reads the day index
		// after the adapter swap.
		str.append(yearWheel.getCurrentItem() + DateTimePickerDialog.minYear).append("-");
		DecimalFormat decimalFormat = new DecimalFormat("00");
		str.append(decimalFormat.format((monthWheel.getCurrentItem() + 1))).append("-");
		str.append(decimalFormat.format(dayWheel.getCurrentItem() + 1));

		dateButton.setText(str.toString());
	}
}
