/*
 * When the month wheel changes, resizes the day wheel to that month's length, checking the year
 * wheel for leap years in February. It then rewrites the date radio label from all three wheels.
 */
package lorvilix.esion.dialog;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class MonthChangeListener implements OnWheelChangedListener {
	
	private final List thirtyOneDayMonths;
	private final WheelView dayWheel;
	private final List thirtyDayMonths;
	private final WheelView yearWheel;
	private final RadioButton dateButton;
	private final WheelView monthWheel;
	final DateTimePickerDialog owner;

	MonthChangeListener(DateTimePickerDialog owner, List thirtyOneDayMonths, WheelView dayWheel, List thirtyDayMonths, WheelView yearWheel, RadioButton dateButton, WheelView monthWheel) {
		this.owner = owner;
		this.thirtyOneDayMonths=thirtyOneDayMonths;
		this.dayWheel=dayWheel;
		this.thirtyDayMonths = thirtyDayMonths;
		this.yearWheel=yearWheel;
		this.dateButton=dateButton;
		this.monthWheel=monthWheel;
	}

	@Override
	public final void onChanged(WheelView wheel, int index) {
		// index is zero-based. Index 1 becomes "2", which is in neither list, so the leap-year
		// test decides.
		int selectedMonth = index + 1;
		if(thirtyOneDayMonths.contains(String.valueOf(selectedMonth))) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 31));
		} else if(thirtyDayMonths.contains(String.valueOf(selectedMonth))) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 30));
		} else if(((yearWheel.getCurrentItem() + DateTimePickerDialog.minYear) % 4) == 0 && ((yearWheel.getCurrentItem() + DateTimePickerDialog.minYear) % 100) != 0
				|| ((yearWheel.getCurrentItem() + DateTimePickerDialog.minYear) % 400) == 0) {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 29));
		} else {
			dayWheel.setViewAdapter(new NumericWheelAdapter(1, 28));
		}

		// 设置选择的日期
		StringBuilder str = new StringBuilder();

		str.append(yearWheel.getCurrentItem() + DateTimePickerDialog.minYear).append("-");
		DecimalFormat decimalFormat = new DecimalFormat("00");
		str.append(decimalFormat.format((monthWheel.getCurrentItem() + 1))).append("-");
		// The day index is read after the adapter swap, so the label shows whatever index the day
		// wheel keeps under the new range.
		str.append(decimalFormat.format(dayWheel.getCurrentItem() + 1));

		dateButton.setText(str.toString());
	}
}
