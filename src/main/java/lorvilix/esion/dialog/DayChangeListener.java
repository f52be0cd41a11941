/*
 * Refreshes the date radio button's text whenever the day wheel changes, rebuilding it from all
 * three date wheels rather than from the changed index.
 */
package lorvilix.esion.dialog;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

final class DayChangeListener implements OnWheelChangedListener {
	
	private final RadioButton dateButton;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	final DateTimePickerDialog owner;

	DayChangeListener(DateTimePickerDialog owner, RadioButton dateButton, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
		this.owner = owner;
		this.dateButton=dateButton;
		this.yearWheel=yearWheel;
		this.monthWheel=monthWheel;
		this.dayWheel=dayWheel;
	}

	@Override
	public final void onChanged(WheelView wheel, int index) {
		StringBuilder str = new StringBuilder();
		// Indexes map back to values: year 100, month 1 and day 8 give 2000-02-09, with month and
		// day padded to two digits.
		str.append(yearWheel.getCurrentItem() + DateTimePickerDialog.minYear).append("-");
		DecimalFormat decimalFormat = new DecimalFormat("00");
		str.append(decimalFormat.format((monthWheel.getCurrentItem() + 1))).append("-");
		str.append(decimalFormat.format(dayWheel.getCurrentItem() + 1));

		dateButton.setText(str.toString());
	}
}
