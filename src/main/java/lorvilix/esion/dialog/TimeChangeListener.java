/*
 * Rebuilds the time radio label from the hour, minute and second wheels whenever any of them
 * changes.
 */
package lorvilix.esion.dialog;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

final class TimeChangeListener implements OnWheelChangedListener {
	
	private final RadioButton timeButton;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelView secondWheel;
	final DateTimePickerDialog owner;

	TimeChangeListener(DateTimePickerDialog owner, RadioButton timeButton, WheelView hourWheel, WheelView minuteWheel, WheelView secondWheel) {
		this.owner = owner;
		this.timeButton=timeButton;
		this.hourWheel=hourWheel;
		this.minuteWheel=minuteWheel;
		this.secondWheel=secondWheel;
	}

	@Override
	public final void onChanged(WheelView wheel, int index) {
		StringBuilder st = new StringBuilder();
		DecimalFormat decimalFormat = new DecimalFormat("00");
		st.append(decimalFormat.format(hourWheel.getCurrentItem())).append(":");
		st.append(decimalFormat.format(minuteWheel.getCurrentItem())).append(":");
		st.append(decimalFormat.format(secondWheel.getCurrentItem()));
		timeButton.setText(st.toString());
	}
}
