/*
 * Builds a dialog with six numeric wheels for year, month, day, hour, minute and second, seeded
 * from the constructor arguments. Two radio buttons show the chosen date and time as text and
 * switch which group of wheels is visible. Change listeners on the wheels keep the day range valid
 * for the chosen month and year and refresh the radio labels. The set button passes the selection
 * to the DateTimeCallback, while cancel only dismisses. The year bounds are static, and the
 * listener classes read minYear to turn wheel indexes back into years.
 */
package lorvilix.esion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public final class DateTimePickerDialog extends Dialog {

    // 最小年份
    static int minYear = 1900;
    // 最大年份
    private static int maxYear = 2200;
    /**
     * Read by ConfirmClickListener when the set button is clicked.
     */
    DateTimeCallback callback;

    private DateTimePickerDialog(Context context) {
        super(context);
    }

    public DateTimePickerDialog(Context context, DateTimeCallback callback, int year, int month, int day, int hour, int minute, int second) {
        this(context);
        this.callback = callback;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_datetimepicker, null);
        RadioGroup modeSwitcher = (RadioGroup)view.findViewById(R.id.mode_switcher);
        RadioButton dateRadio = (RadioButton)view.findViewById(R.id.date_mode);
        RadioButton timeRadio = (RadioButton)view.findViewById(R.id.time_mode);
        // Month numbers are kept as strings, and lookups convert a 1-based month with
        // String.valueOf. February is in neither list, so it falls through to the leap-year test.
        String months31 = "1,3,5,7,8,10,12";
        String months30 = "4,6,9,11";
        String [] array31 = months31.split(",");
        String [] array30 = months30.split(",");
        List<String> list31 = Arrays.asList(array31);
        List<String> list30 = Arrays.asList(array30);
        // Called before setContentView at the end of the constructor, because window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WheelView yearSel = (WheelView)view.findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(minYear, maxYear);
        yearSel.setViewAdapter(yearAdapter);
        yearSel.enableCyclic();
        yearSel.setLabel("年");
        // The wheel index is year - minYear, so 2024 selects index 124; the adapter covers 1900 to
        // 2200, which is 301 entries.
        yearSel.setCurrentItem(year - minYear);
        WheelView monthSel = (WheelView)view.findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12);
        monthSel.setViewAdapter(monthAdapter);
        monthSel.enableCyclic();
        monthSel.setLabel("月");
        // month is taken as zero-based here: it is used directly as the index, while the day-range
        // checks and the date label use month + 1.
        monthSel.setCurrentItem(month);
        WheelView daySel = (WheelView)view.findViewById(R.id.day);
        			daySel.enableCyclic();
        			// Day range by month: 31 or 30 days from the lists, otherwise February gets 29
        			// in a Gregorian leap year and 28 otherwise. For example, 2000 and 2024 are
        			// leap years, but 1900 is not.
        			if(list31.contains(String.valueOf(month + 1))) {
        				daySel.setViewAdapter(new NumericWheelAdapter(1, 31));
        			} else if(list30.contains(String.valueOf(month + 1))) {
        				daySel.setViewAdapter(new NumericWheelAdapter(1, 30));
        			} else if(((year % 4) == 0 && (year % 100) != 0)
        					|| (year % 400) == 0) {
        				daySel.setViewAdapter(new NumericWheelAdapter(1, 29));
        			} else {
        				daySel.setViewAdapter(new NumericWheelAdapter(1, 28));
        			}
        		daySel.setLabel("日");

        		// day is 1-based, so day 5 selects index 4.
        		daySel.setCurrentItem(day - 1);
        		
        		// The year and month listeners both rebuild the day adapter and the date label,
        		// while the day listener only relabels. All three share the same list and wheel
        		// instances.
        		OnWheelChangedListener listener = new YearChangeListener(this, list31, monthSel, daySel, list30, dateRadio, yearSel);

        		OnWheelChangedListener listener1 = new MonthChangeListener(this, list31, daySel, list30, yearSel, dateRadio, monthSel);

        		OnWheelChangedListener st = new DayChangeListener(this, dateRadio, yearSel, monthSel, daySel);

        		yearSel.addChangingListener(listener);
        		monthSel.addChangingListener(listener1);
        		daySel.addChangingListener(st);

        		WheelView hourSel = (WheelView) view.findViewById(R.id.hour);
        		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(0,23);
        		hourSel.setViewAdapter(hourAdapter);
        		hourSel.enableCyclic();
        		hourSel.setLabel("时");
        		hourSel.setCurrentItem(hour);
        		
        		WheelView minuteSel = (WheelView) view.findViewById(R.id.minute);
        		// %02d pads minutes and seconds to two digits, so 5 shows as 05; the hour adapter
        		// has no format.
        		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(0,59,"%02d");
        		minuteSel.setViewAdapter(minuteAdapter);
        		minuteSel.enableCyclic();
        		minuteSel.setLabel("分");
        		minuteSel.setCurrentItem(minute);
        		
        		WheelView secondSel = (WheelView) view.findViewById(R.id.second);
        		NumericWheelAdapter secondAdapter = new NumericWheelAdapter(0,59, "%02d");
        		secondSel.setViewAdapter(secondAdapter);
        		secondSel.enableCyclic();
        		secondSel.setLabel("秒");
        		secondSel.setCurrentItem(second);

        		// One listener instance serves all three time wheels, because it rereads every
        		// wheel on each change.
        		OnWheelChangedListener mst = new TimeChangeListener(this, timeRadio, hourSel, minuteSel, secondSel);

        		hourSel.addChangingListener(mst);
        		minuteSel.addChangingListener(mst);
        		secondSel.addChangingListener(mst);

        		// Text size is 18 scaled by the screen density and truncated by the int cast; for
        		// example, density 2.0 gives 36.
        		float scale = context.getResources().getDisplayMetrics().density;
        		int len = (int)(18 * scale);
        		daySel.textSize = len;
        		monthSel.textSize = len;
        		yearSel.textSize = len;
        		hourSel.textSize = len;
        		minuteSel.textSize = len;
        		secondSel.textSize = len;
        		
        		Button set = (Button) view.findViewById(R.id.set);
        		Button cancel = (Button) view.findViewById(R.id.cancel);
        		set.setOnClickListener(new ConfirmClickListener(this, yearSel, monthSel, daySel, hourSel, minuteSel, secondSel));
        		cancel.setOnClickListener(new CancelClickListener(this));
        		
        		// The initial labels use the same formats as the listeners. Year 2024, month 0,
        		// day 5 gives 2024-01-05, and 9, 5, 0 gives 09:05:00.
        		StringBuilder str = new StringBuilder();

        		str.append(year).append("-");
        		DecimalFormat decimalFormat = new DecimalFormat("00");
        		str.append(decimalFormat.format((month + 1))).append("-");
        		str.append(decimalFormat.format(day));
        		dateRadio.setText(str.toString());
        		dateRadio.setChecked(true);

        		StringBuilder builder = new StringBuilder();
        		builder.append(decimalFormat.format(hour)).append(":");
        		builder.append(decimalFormat.format(minute)).append(":");
        		builder.append(decimalFormat.format(second));
        		timeRadio.setText(builder.toString());
        		// The mode listener is attached after both labels are set; it toggles between the
        		// date and time wheel groups.
        		modeSwitcher.setOnCheckedChangeListener(new ModeCheckedListener(this, yearSel, monthSel, daySel, hourSel, minuteSel, secondSel));
        		dateRadio.setChecked(true);
        		// The inflated view becomes the content only after every wheel and button is
        		// wired.
        		setContentView(view);
    }
}
