/*
 * Switches the picker between date and time editing. Checking the date radio shows the year, month
 * and day wheels and hides the time wheels; any other checked id does the reverse.
 */
package lorvilix.esion.dialog;

import android.view.View;
import android.widget.RadioGroup;

import com.lorvilix.view.wheelview.WheelView;

final class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final WheelView hourWheel;
	private final WheelView minuteWheel;
	private final WheelView secondWheel;
	final DateTimePickerDialog owner;

	ModeCheckedListener(DateTimePickerDialog owner, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, WheelView hourWheel, WheelView minuteWheel, WheelView secondWheel) {
		this.owner = owner;
		this.yearWheel=yearWheel;
		this.monthWheel=monthWheel;
		this.dayWheel=dayWheel;
		this.hourWheel=hourWheel;
		this.minuteWheel=minuteWheel;
		this.secondWheel=secondWheel;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// GONE is used rather than INVISIBLE, so the hidden group takes no layout space. A
		// checkedId of -1, as when the group is cleared, also falls into the time branch.
		if(checkedId == R.id.date_mode) {
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			secondWheel.setVisibility(View.GONE);
		} else {
			yearWheel.setVisibility(View.GONE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			secondWheel.setVisibility(View.VISIBLE);
		}
	}
}
